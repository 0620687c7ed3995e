/* Stand-in for IronSource's logger: the tags a log line carries. */
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {

    public enum IronSourceTag {
        API,
        CALLBACK
    }
}
