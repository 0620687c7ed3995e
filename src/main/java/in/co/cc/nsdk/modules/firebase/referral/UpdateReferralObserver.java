/*
 * Callback that receives the response of an update-referral call as a string.
 */
package in.co.cc.nsdk.modules.firebase.referral;

public interface UpdateReferralObserver {

    void onUpdateReferralResponse(String responseString);


}
