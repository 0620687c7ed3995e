/*
 * Flat Gson-mapped settings bag for one ad entry: keys, retry counts, timeouts, priorities,
 * caching switches and format flags, plus the nested Param and BannerParam objects. Gson builds it
 * through the no-argument constructor, so the field initializers run. As a result, video_enable
 * and sequential start true and stay true unless the JSON sets them false. Every other boolean
 * defaults to false, every int to 0, and every string or nested object to null when its key is
 * missing.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Here is incentive ads class
 */
public class Incentive {
    @Expose
    @SerializedName("video_length")
    public String video_length;
    @Expose
    @SerializedName("enable")
    public boolean enable;
    /**
     * Defaults to true, unlike the other flags, so leaving "video_enable" out of the JSON keeps it
     * enabled.
     */
    @Expose
    @SerializedName("video_enable")
    public boolean video_enable = true;
    @Expose
    @SerializedName("test_ads")
    public boolean test_ads;
    @Expose
    @SerializedName("sdk_debug")
    public boolean sdk_debug;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("key2")
    public String key2;
    /**
     * delay_time and the other retry, timeout and fetch counts below are plain ints stored as
     * parsed; a missing key gives 0 and no range is checked here.
     */
    @Expose
    @SerializedName("delay_time")
    public int delay_time;
    @Expose
    @SerializedName("packages")
    public String packages;
    @Expose
    @SerializedName("mediationLog")
    public boolean mediationLog;
    @Expose
    @SerializedName("priority")
    public int priority;
    @Expose
    @SerializedName("isFromMediation")
    public boolean isFromMediation;
    @Expose
    @SerializedName("retry")
    public int retry;
    /**
     * Nested provider options; null when "param" is absent, so reading param.anything then throws
     * a NullPointerException.
     */
    @Expose
    @SerializedName("param")
    public Param param;
    /**
     * Also initialized to true, so only an explicit false in the JSON turns it off.
     */
    @Expose
    @SerializedName("sequential")
    public boolean sequential = true;
    @Expose
    @SerializedName("fetch_top_video")
    public int fetch_top_video;
    @Expose
    @SerializedName("fetch_top_interstitial")
    public int fetch_top_interstitial;
    @Expose
    @SerializedName("retry_interstitial")
    public int retry_interstitial;
    @Expose
    @SerializedName("retry_video")
    public int retry_video;
    @Expose
    @SerializedName("timeout_interstitial")
    public int timeout_interstitial;
    @Expose
    @SerializedName("timeout_video")
    public int timeout_video;
    /**
     * interstitial_length, video_length and load_count_rv_int are strings rather than ints, so any
     * numeric text is kept unparsed.
     */
    @Expose
    @SerializedName("interstitial_length")
    public String interstitial_length;
    @Expose
    @SerializedName("video_mode")
    public String video_mode;
    @Expose
    @SerializedName("interstitial_ori_mode")
    public String interstitial_ori_mode;
    @Expose
    @SerializedName("TAG")
    public String TAG;
    @Expose
    @SerializedName("key_version")
    public String key_version;
    @Expose
    @SerializedName("key2_version")
    public String key2_version;
    @Expose
    @SerializedName("cache_onfail")
    public boolean cache_onfail;
    @Expose
    @SerializedName("interstitial_key")
    public String interstitial_key;
    @Expose
    @SerializedName("interstitial_postback")
    public String interstitial_postback;
    @Expose
    @SerializedName("postback")
    public String postback;
    @Expose
    @SerializedName("video_key")
    public String video_key;
    /**
     * Each weightage flag has a matching int count; the two are read independently and no
     * consistency between them is enforced.
     */
    @Expose
    @SerializedName("ads_cache_on_weightage")
    public boolean ads_cache_on_weightage;
    @Expose
    @SerializedName("video_cache_on_weightage")
    public boolean video_cache_on_weightage;
    @Expose
    @SerializedName("video_weightage_count")
    public int video_weightage_count;
    @Expose
    @SerializedName("ads_weightage_count")
    public int ads_weightage_count;
    @Expose
    @SerializedName("cache_top_priority")
    public boolean cache_top_priority;
    @Expose
    @SerializedName("test_gratify")
    public int test_gratify;
    @Expose
    @SerializedName("load_count_rv_int")
    public String load_count_rv_int;
    @Expose
    @SerializedName("check_zapr_permission")
    public boolean check_zapr_permission;
    @Expose
    @SerializedName("cache_on_rt")
    public String cache_on_rt;
    /**
     * ads_priority, banner_priority and priority come from separate keys and are not reconciled
     * with each other here.
     */
    @Expose
    @SerializedName("ads_priority")
    public int ads_priority;
    @Expose
    @SerializedName("arrange_priorities")
    public boolean arrange_priorities;
    @Expose
    @SerializedName("banner_priority")
    public int banner_priority;
    @Expose
    @SerializedName("banner_key")
    public String banner_key;
    @Expose
    @SerializedName("banner")
    public boolean banner;
    @Expose
    @SerializedName("interstitial")
    public boolean interstitial;
    @Expose
    @SerializedName("skippable")
    public boolean skippable;
    /**
     * Null when "banner_param" is absent, like param above.
     */
    @Expose
    @SerializedName("banner_param")
    public BannerParam banner_param;
    @Expose
    @SerializedName("coppa_enable")
    public boolean coppa_enable;
    @Expose
    @SerializedName("data_sdk_enable")
    public boolean data_sdk_enable;
    @Expose
    @SerializedName("back_key_enable")
    public boolean back_key_enable;

    public Incentive() {

    }
}
