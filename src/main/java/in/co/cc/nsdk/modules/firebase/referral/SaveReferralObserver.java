/*
 * Callback that receives the response of a save-referral call as a string.
 */
package in.co.cc.nsdk.modules.firebase.referral;

public interface SaveReferralObserver {

    void onSaveReferralResponse(String responseString);
}
