package in.co.cc.nsdk.modules.firebase.referral;

/**
 * InitReferralObserver receives the response of saving a referral.
 */

public interface InitReferralObserver {
    /**
     * Gets the save result message and the referredByCode value.
     */
    void onSaveReferralResponse(String message, String referredByCode);
}
