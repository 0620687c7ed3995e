/*
 * Plain data holder for a referral and its share settings. The constructor fills only the four
 * referral fields. All other public fields keep their defaults, null or false, until a caller
 * assigns them.
 */
package in.co.cc.nsdk.modules.firebase.referral;

public class ReferralModel {

    public String title;
    public String message;
    public String play_store_url;
    public String share_via;
    public boolean show_log = false;
    public String referral_base_url;
    public String link_domain;
    public boolean enable_new = false;
    public String excluded_versions;
    public String utm_source;

    public String referral_points;
    public String unique_code;
    public String referral_code;

    public String package_name;
    public boolean isReferrralCompleted;

    public ReferralModel(boolean isReferrralCompleted,String referral_points,String referral_code,String unique_code) {
        this.referral_points = referral_points;
        this.unique_code = unique_code;
        this.referral_code = referral_code;
        this.isReferrralCompleted = isReferrralCompleted;
    }
}
