/*
 * Listener that is handed the text of a received message in one call.
 */
package com.nz.ngs.observers;

public interface NgsReceiveSMSListener {
    void messageReceived(String messageText);
}
