/*
 * Lazily created singleton that registers with the SDK install tracker and relays its install
 * notification to the caller's AcquisitionListener as installTracking. A null listener is
 * accepted, and the notification is then dropped. The constructor is public, so instances can also
 * exist outside getInstance.
 */
package in.co.cc.nsdk.acquisition;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NLog;

public class ManageAcquisition {

    private static ManageAcquisition sInstance = null;

    public ManageAcquisition() {
    }

    public static ManageAcquisition getInstance() {
        if (sInstance == null) {
            sInstance = new ManageAcquisition();
        }
        return sInstance;
    }

    public void init(final AcquisitionListener listener) {

        NAZARASDK.Acquisition.NordedexInstallTacking.init(new InstallTrackListener() {
            @Override
            public void onInstallReceive() {
                if (listener != null) {
                    listener.installTracking();
                }
            }
        });
    }

    private void MyLog(String msg) {
        NLog.e("MediationManager ::" + msg);
    }
}
