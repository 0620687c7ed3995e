package in.co.cc.nsdk.modules.firebase.fpm;

/**
 * FPM Model holding the FPM enable flag
 */
public class FPMModel {
    /**
     * Defaults to false, so FPM stays off unless set.
     */
    public boolean enable = false;
}
