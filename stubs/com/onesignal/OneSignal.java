/* Stand-in for OneSignal's push SDK: startInit(...).init() records the settings; no push service is reached. */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private static boolean initialized;
    private static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static OSInFocusDisplayOption getInFocusDisplayOption() {
        return inFocusDisplayOption;
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            if (context == null) {
                throw new IllegalArgumentException("context");
            }
            inFocusDisplayOption = displayOption;
            initialized = true;
        }
    }
}
