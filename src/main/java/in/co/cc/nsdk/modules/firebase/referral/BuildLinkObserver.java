package in.co.cc.nsdk.modules.firebase.referral;

/**
 * BuildLinkObserver receives the result of building a link.
 */

public interface BuildLinkObserver {
    /**
     * Called when building the link is completed.
     * @param response the build response
     */
    void onBuildLinkCompletedResponse(String response);
}
