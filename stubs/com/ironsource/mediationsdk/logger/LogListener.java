/* Stand-in for IronSource's log listener. */
package com.ironsource.mediationsdk.logger;

public interface LogListener {

    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
