/*
 * Callback reporting whether a permission is held; not a BaseObserver.
 */
package in.co.cc.nsdk.network.observers;

public interface AskPermissionObserver {
    void onAskPermission(boolean hasPermission);
}
