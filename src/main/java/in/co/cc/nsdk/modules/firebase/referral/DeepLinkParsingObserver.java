package in.co.cc.nsdk.modules.firebase.referral;

 /**
 * DeepLinkParsingObserver is notified when deep link parsing is completed
 * */
public interface DeepLinkParsingObserver {
    /**
     * Signals completion only; no parsed data is passed.
     */
    void onDeepLinkParsingCompleted();
}
