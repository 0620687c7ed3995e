package in.co.cc.nsdk.modules.firebase.referral;

/**
 * CheckReferralObserver receives the response of a referral check.
 */

public interface CheckReferralObserver {
    /**
     * Gets the check result message and the referredByCode value.
     */
    void onCheckAPIResponse(String message, String referredByCode);
}
