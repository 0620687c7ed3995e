package in.co.cc.nsdk.modules.firebase.ab_remote;

/**
 *  public interface for firebase remote config fetch
 */
public interface FirebaseABTestingObserver {
    /**
     * makeFPMRequest is true only after a successful fetch, with finalValue set; otherwise false
     * with null.
     */
    void onConfigFetch(boolean makeFPMRequest, String finalValue);
}
