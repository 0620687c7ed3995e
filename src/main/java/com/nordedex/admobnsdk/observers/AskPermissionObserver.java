/*
 * Single-method callback passed a boolean telling whether permission was allowed.
 */
package com.nordedex.admobnsdk.observers;

public interface AskPermissionObserver {

    void onAskPermission(boolean isPermissionAllowed);

}
