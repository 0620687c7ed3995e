/* Stand-in for Firebase Instance ID's InstanceIdResult. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
