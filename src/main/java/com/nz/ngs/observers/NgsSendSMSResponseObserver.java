/*
 * Callback that is handed the OTP text read from an SMS; the login screen pre-fills its four
 * fields from it.
 */
package com.nz.ngs.observers;

public interface NgsSendSMSResponseObserver {
    void onResponse(String otpFromSMS);
}
