/*
 * Chooses which ad network serves a video or interstitial, using one shared instance that builds
 * network adapters from config entries and ranks them into two priority lists. Config arrives
 * through setNetworkData and the host's callbacks through init, in either order, and setup runs
 * once both exist. Setup creates and initializes each qualifying adapter, sorts the lists, then
 * asks the top-ranked adapters to preload after a one-second delay on the main thread.
 * Availability checks and show calls try the ranked video list, then the interstitial list, then
 * house ads, and each step sends a tracking event with a per-type spot index and the seconds since
 * setup. Lifecycle calls are forwarded to every registered adapter.
 */
package in.co.cc.nsdk.ad.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.AdsNetworks;
import in.co.cc.nsdk.ad.EventTracker;
import in.co.cc.nsdk.ad.NetworkParams;
import in.co.cc.nsdk.ad.NetworkPriority;
import in.co.cc.nsdk.ad.adapters.AdMobManager;
import in.co.cc.nsdk.ad.adapters.AppNextManager;
import in.co.cc.nsdk.ad.adapters.DFPCrosspromoManager;
import in.co.cc.nsdk.ad.adapters.FANManager;
import in.co.cc.nsdk.ad.adapters.HouseAdsManager;
import in.co.cc.nsdk.ad.adapters.InMobiManager;
import in.co.cc.nsdk.ad.adapters.IronSourceManager;
import in.co.cc.nsdk.ad.adapters.MobVistaManager;
import in.co.cc.nsdk.ad.adapters.TellalinManager;
import in.co.cc.nsdk.ad.adapters.UnityAdsManager;
import in.co.cc.nsdk.ad.adapters.VungleManager;
import in.co.cc.nsdk.ad.adapters.ZaprManager;
import in.co.cc.nsdk.model.appconfig.Incentive;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Mediation state lives in one shared instance; setSequentialData and several getters read
 * sInstance directly rather than this, so calls are expected to go through getInstance.
 */
public class MediationManager {
    private static MediationManager sInstance;
    /**
     * Running spot counters, raised by incrementSpotIndex and sent with every tracking event of
     * the matching type; being static they are shared process-wide and are not reset in this
     * class.
     */
    public static int spotIndexVideo;
    public static int spotIndexInterstitial;

    /**
     * One entry per config item, filled by setNetworkData; while it is null, init stores its
     * callbacks and defers.
     */
    public NetworkParams[] networkParams;

    @NonNull
    private final Object lock = new Object();
    private boolean sequential = false;
    private boolean cache_top_priority = false;
    private boolean video_cache_on_weightage = false;
    private boolean ads_cache_on_weightage = false;
    /**
     * Retry counts as currently set; the local copies keep the configured value so resetRetryVideo
     * and resetRetryInterstitial can restore it.
     */
    private int retryVideos = 5;
    private int retryInterstitial = 5;
    private int localRetryVideos = 5;
    private int localRetryInterstitial = 5;
    private boolean mediationLog = false;
    private boolean isMediationInit = false;
    /**
     * How many of the top-ranked networks per type are asked to preload right after init; defaults
     * are 2 for video and 3 for interstitial until a "sequential" config entry overrides them.
     */
    private int FETCH_TOP_VIDEO = 2;
    private int FETCH_TOP_INTERSTITIAL = 3;
    private boolean checkZaprPermission = false;
    /**
     * cacheVideo and cacheInterstitial stop requesting loads once this many adapters of that type
     * are in state 2.
     */
    private int load_count_video = 1;
    private int load_count_interstitial = 1;

    /**
     * Adapters that passed init's checks, in creation order; NetworkPriority.index points into
     * this list.
     */
    public ArrayList<AdsNetworks> mediation_networks = new ArrayList<>();
    /**
     * Reused for every tracking event and cleared at the start of each.
     */
    private HashMap<String, String> hashParams = new HashMap<>();

    public Activity mActivity;
    private VideoCallback videoCallback;
    private InterstitialCallback interstitialCallback;
    private BannerCallback bannerCallback;

    private final int IDLE = -1;

    /**
     * Config names that get an adapter in init; a name outside this array is ignored unless it is
     * "sequential".
     */
    public String[] mediation_partners = {"tellalin", "unityads", "zaprads", "ironsrc", "admob", "mobvista", "inmobi",
            "dfp_cp", "fan", "vungle", "appnext", "house_ads"};

    /**
     * Rank lists sorted once in init; a network's position here is its live priority and the order
     * in which availability and show calls try it.
     */
    public ArrayList<NetworkPriority> video_priorities = new ArrayList<>();
    public ArrayList<NetworkPriority> interstitial_priorities = new ArrayList<>();

    /**
     * Set at the end of init; tracking events report whole seconds elapsed since these.
     */
    public Long videoStartTime = 0L;
    public Long interstitialStartTime = 0L;

    /**
     * Action values for tracking: a readiness check, a show request, and the actual show by a
     * given network.
     */
    private final String OPPORTUNITY_CHECK = "opportunitycheck";
    private final String OPPORTUNITY_SHOW = "opportunitytoshow";
    private final String OPPORTUNITY_SHOWN = "opportunityshown";

    /**
     * Outcome of the last logged video check, replayed in the show-request event so that event
     * describes what the check saw.
     */
    boolean videoAvailable = false;
    String video_network = null;
    String show_as_video = null;
    /**
     * True from a logged availability check until the next show, so repeated checks between shows
     * log only once.
     */
    private boolean isVideoSpotGenerated = false;

    private boolean interstitialAvailable = false;
    private String interstitial_network = null;
    private boolean isInterstitialSpotGenerated = false;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static MediationManager getInstance() {
        if (sInstance == null)
            sInstance = new MediationManager();
        return sInstance;
    }

    /**
     * Writes at error level under a fixed tag whatever the mediationLog flag holds.
     */
    private void MyLog(String msg) {
        Log.e("MediationManager", msg);
    }

    // Set waterfall mode related params
    public void setSequentialData(boolean enable, boolean _cache_on_top, boolean video_cache_on_weightage, boolean interstitial_cache_on_weightage,
                                  int fetchRetryVideos, int fetchRetryInterstitial, boolean mediationLog, int fetch_top_video, int fetch_top_interstitial,
                                  boolean check_zapr_permission, int _load_count_video, int _load_count_interstitial) {
        // Writes to sInstance rather than this, so getInstance must already have run; init calls
        // this when it meets an enabled "sequential" entry.
        sInstance.sequential = enable;
        sInstance.cache_top_priority = _cache_on_top;
        sInstance.video_cache_on_weightage = video_cache_on_weightage;
        sInstance.ads_cache_on_weightage = interstitial_cache_on_weightage;

        // Both the live count and its restore copy take the new value, so a later reset returns to
        // this configured count.
        sInstance.retryVideos = fetchRetryVideos;
        sInstance.retryInterstitial = fetchRetryInterstitial;

        sInstance.localRetryVideos = fetchRetryVideos;
        sInstance.localRetryInterstitial = fetchRetryInterstitial;

        sInstance.mediationLog = mediationLog;

        sInstance.FETCH_TOP_VIDEO = fetch_top_video;
        sInstance.FETCH_TOP_INTERSTITIAL = fetch_top_interstitial;
        sInstance.checkZaprPermission = check_zapr_permission;
        sInstance.load_count_video = _load_count_video;
        sInstance.load_count_interstitial = _load_count_interstitial;

        MyLog("setSequential " + sInstance.sequential + " " + sInstance.cache_top_priority + " " + sInstance.retryVideos + " " + sInstance.retryInterstitial + " " + sInstance.mediationLog + " " + sInstance.FETCH_TOP_VIDEO + " " + sInstance.FETCH_TOP_INTERSTITIAL + " "
                + sInstance.load_count_video + " " + sInstance.load_count_interstitial);
    }

    public void resetRetryVideo() {
        sInstance.retryVideos = sInstance.localRetryVideos;
    }

    public void resetRetryInterstitial() {
        sInstance.retryInterstitial = sInstance.localRetryInterstitial;
    }

    public boolean isSequential() {
        return getInstance().sequential;
    }

    public boolean isCacheFromTop() {
        return sInstance.cache_top_priority;
    }


    public boolean isVideoCacheOnWeightage() {
        return sInstance.video_cache_on_weightage;
    }

    public boolean isAdsCacheOnWeightage() {
        return sInstance.ads_cache_on_weightage;
    }

    /**
     * Converts each config entry with NetworkParams.getInstance, keeping list order, which is also
     * the order init visits entries; an empty list gives an empty array, so init registers nothing
     * but still completes.
     */
    public void setNetworkData(List<Incentive> data) {
        NetworkParams[] params = new NetworkParams[data.size()];
        int index = 0;
        for (Incentive incentive : data) {
            params[index] = NetworkParams.getInstance(incentive);
            index++;
        }
        networkParams = params;
        // the game's init came before the game config's ad section: start it now
        if (mActivity != null)
            init(mActivity, videoCallback, interstitialCallback, bannerCallback);
    }

    // Mediation Init
    public void init(Activity activity, VideoCallback videoCallback, InterstitialCallback interstitialCallback, BannerCallback _bannerCallback) {
        // Lets setup complete only once; a deferred call leaves the flag false so a later call can
        // still finish.
        if (isMediationInit)
            return;

        // Stored before the config check so setNetworkData can tell that the game already asked
        // for init.
        mActivity = activity;
        EventTracker.setListener(videoCallback, interstitialCallback);
        isMediationInit = false;
        if (networkParams == null) {
            // waits for the game config's ad section (setNetworkData)
            this.videoCallback = videoCallback;
            this.interstitialCallback = interstitialCallback;
            this.bannerCallback = _bannerCallback;
            return;
        }
        for (int index = 0; index < networkParams.length; index++) {
            // Disabled entries are skipped entirely, including a disabled "sequential" entry,
            // which leaves the waterfall settings at their defaults.
            if (networkParams[index].getEnable()) {
                AdsNetworks network = new AdsNetworks();
                network.enable = networkParams[index].getEnable();
                network.name = networkParams[index].getName();
                if (Arrays.asList(mediation_partners).contains(network.name)) {
                    switch (network.name) {
                        case "tellalin":
                            network.reference = new TellalinManager();
                            break;
                        case "unityads":
                            network.reference = new UnityAdsManager();
                            break;
                        case "zaprads":
                            // With the permission check on and record-audio not granted, continue
                            // drops this entry before any adapter setup. The flag is read as the
                            // loop goes, so it only applies if the "sequential" entry came earlier
                            // in the list.
                            if (sInstance.checkZaprPermission && !GeneralUtil.isRecordAudioGranted())
                                continue;
                            network.reference = new ZaprManager();
                            HashMap zaprParams = new HashMap<>();
                            // Adapter-specific options go through setRestParams as strings;
                            // booleans and numbers are turned into text by string concatenation.
                            zaprParams.put("data_sdk_enable", "" + networkParams[index].getZaprDataEnable());
                            zaprParams.put("skippable", "" + networkParams[index].getSkippable());
                            network.reference.setRestParams(zaprParams);
                            break;
                        case "ironsrc":
                            network.reference = new IronSourceManager();
                            break;
                        case "admob":
                            network.reference = new AdMobManager();
                            HashMap admobParams = new HashMap<>();
                            admobParams.put("coppa_enable", "" + networkParams[index].getCoppaEnable());
                            network.reference.setRestParams(admobParams);
                            break;
                        case "mobvista":
                            network.reference = new MobVistaManager();
                            HashMap<String, String> mobvistaParams = new HashMap<>();
                            mobvistaParams.put("rv_unit_id", networkParams[index].getZoneIDVideo());
                            mobvistaParams.put("vi_unit_id", networkParams[index].getZoneIdVideoInt());
                            mobvistaParams.put("reward_vid", networkParams[index].getRewardVideoId());
                            network.reference.setRestParams(mobvistaParams);
                            break;
                        case "inmobi":
                            network.reference = new InMobiManager();
                            break;
                        case "dfp_cp":
                            network.reference = new DFPCrosspromoManager();
                            HashMap dfpcpParams = new HashMap<>();
                            dfpcpParams.put("cache_onfail", "" + networkParams[index].getCacheOnFail());
                            dfpcpParams.put("delay_time", "" + networkParams[index].getDelayTime());
                            dfpcpParams.put("gamePackages", networkParams[index].getPackages());
                            dfpcpParams.put("retry", "" + networkParams[index].getRetry());
                            network.reference.setRestParams(dfpcpParams);
                            break;
                        case "fan":
                            network.reference = new FANManager();
                            break;
                        case "vungle":
                            network.reference = new VungleManager();
                            break;
                        case "appnext":
                            network.reference = new AppNextManager();
                            HashMap appnextParams = new HashMap<>();
                            appnextParams.put("skippable", "" + networkParams[index].getSkippable());
                            appnextParams.put("back_key_enable", "" + networkParams[index].getBackKeyEnable());
                            appnextParams.put("video_length", networkParams[index].getVideoLength());
                            appnextParams.put("interstitial_length", networkParams[index].getInterstitialLength());
                            appnextParams.put("interstitial_ori_mode", networkParams[index].getInterstitialOrientationMode());
                            appnextParams.put("video_mode", networkParams[index].getVideoMode());
                            network.reference.setRestParams(appnextParams);
                            break;
                        default:
                            // house_ads is no network of the list: it is the fallback when none is ready
                            continue;
                    }
                    // Common setup for every adapter that reached here; setPriorities must run
                    // before the registration check below, which reads the enable flags and
                    // priorities it sets.
                    network.reference.enable(networkParams[index].getEnable(), networkParams[index].getTAG(), networkParams[index].getKey(),
                            networkParams[index].getKey2(), networkParams[index].getSdkDebug(), networkParams[index].getTestAds());
                    network.reference.setAdsKeys(networkParams[index].getVideoKey(), networkParams[index].getInterstitialKey());

                    network.reference.setPriorities(networkParams[index].getPriority(), networkParams[index].getAdsPriority(), networkParams[index].getVideoEnable(), networkParams[index].getInterstitial());
                    network.reference.rtCounterVideo = networkParams[index].getTimeoutVideo();
                    network.reference.rtCounterInterstitial = networkParams[index].getTimeoutInterstitial();

                    network.reference.cacheOnRT_Video = networkParams[index].getCacheOnRTVideo();
                    network.reference.cacheOnRT_Interstitial = networkParams[index].getCacheOnRTInterstitial();

                    // Only a network enabled for at least one type with a non-negative priority
                    // there is initialized and registered; others are dropped after setup, so a
                    // negative priority keeps that type out of the lists.
                    if ((network.reference.isVideoEnable() && network.reference.getVideoPriority() >= 0) || (network.reference.isInterstitialEnable() && network.reference.getInterstitialPriority() >= 0)) {
                        network.reference.init(activity);
                        mediation_networks.add(network);
                    }

                    if (network.reference.isVideoEnable() && network.reference.getVideoPriority() >= 0) {
                        // size() - 1 is the index of the network just added, which holds because
                        // this condition implies the registration condition above.
                        video_priorities.add(new NetworkPriority(network.name, mediation_networks.size() - 1, network.reference.getVideoPriority(), -1));
                    }

                    if (network.reference.isInterstitialEnable() && network.reference.getInterstitialPriority() >= 0) {
                        interstitial_priorities.add(new NetworkPriority(network.name, mediation_networks.size() - 1, network.reference.getInterstitialPriority(), -1));
                    }
                } else if (network.name.equals("sequential")) {
                    // Not an ad network: carries the waterfall settings
                    setSequentialData(networkParams[index].getEnable(), networkParams[index].getCacheTopPriority(), networkParams[index].getVideoCacheOnWeightage(), networkParams[index].getInterstitialCacheOnWeightage(),
                            networkParams[index].getRetryVideo(), networkParams[index].getRetryInterstitial(), networkParams[index].getMediationLog(),
                            networkParams[index].getFetchTopVideo(), networkParams[index].getFetchTopInterstitial(), networkParams[index].getZaprPermissionCheck(),
                            networkParams[index].getLoadCountVideo(), networkParams[index].getLoadCountInterstitial());
                }
            }
        }

        // Sorting uses NetworkPriority's own ordering; the resulting positions become the ranks
        // used by every lookup below.
        Collections.sort(video_priorities);
        Collections.sort(interstitial_priorities);
        // Must follow the sort, since it writes list positions into the adapters.
        setLivePriorities();
        videoStartTime = System.currentTimeMillis();
        interstitialStartTime = System.currentTimeMillis();
        // House ads are initialized even with no registered networks, since every availability and
        // show path falls back to them.
        HouseAdsManager.getInstance().init(mActivity);

        // Preloading starts only after ranks exist; the init flag is set last, after these
        // requests are posted.
        this.initialVideoCache();
        this.initialInterstitialCache();

        isMediationInit = true;
    }


    /**
     * Tells each adapter its rank for each type. Example: if the sorted video list holds B then A,
     * B gets video_live_priority 0 and A gets 1; an adapter missing from a list keeps whatever
     * value it had for that type.
     */
    private void setLivePriorities() {
        for (int pos = 0; pos < video_priorities.size(); pos++) {
            mediation_networks.get(video_priorities.get(pos).index).reference.video_live_priority = pos;
        }
        for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
            mediation_networks.get(interstitial_priorities.get(pos).index).reference.interstitial_live_priority = pos;
        }
    }

    //  --------------------------------------------
    // Ad Networks Video Functions
    //  --------------------------------------------
    private void initialVideoCache() {
        // Requests positions 0 up to FETCH_TOP_VIDEO - 1. With FETCH_TOP_VIDEO 2 and three
        // networks: cacheVideo(0), nextIndex becomes 1, cacheVideo(1), nextIndex becomes 2 and the
        // loop stops. The check comes after the call, so a value of 0 or less still requests
        // position 0.
        for (ListIterator<NetworkPriority> it = video_priorities.listIterator(); it.hasNext(); ) {
            cacheVideo(it.nextIndex());
            it.next();
            if (it.nextIndex() >= FETCH_TOP_VIDEO) {
                break;
            }
        }
    }

    /**
     * Asks the network at the given rank to load a video, unless the rank is past the end of the
     * list or enough adapters are already in state 2.
     */
    public void cacheVideo(final int priority) {
        if (priority >= video_priorities.size()) {
            return;
        }

        // Example: with load_count_video 1, one adapter in state 2 anywhere in the list stops the
        // request; with 2, it takes two such adapters.
        int loaded = 0;
        for (int pos = 0; pos < video_priorities.size(); pos++) {
            if (mediation_networks.get(video_priorities.get(pos).index).reference.VIDEO_STATE == 2) {
                loaded++;

                if (loaded >= load_count_video) {
                    return;
                }
            }
        }

        if (priority >= video_priorities.size())
            return;

        System.out.println("cacheVideo " + video_priorities.get(priority).name + " priority " + video_priorities.get(priority).priority + " STATE " + video_priorities.get(priority).state);
        synchronized (lock) {
            // The load runs on the main thread one second later, and the rank is looked up in the
            // list again at that point.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediation_networks.get(video_priorities.get(priority).index).reference.cacheVideo();
                }
            }, 1000);
        }
    }

    /**
     * Returns true for the first ready source in order video list, interstitial list, house ads;
     * when no network is ready the result is house-ads readiness.
     */
    public boolean isVideoAvailable() {
        boolean isReady = false;
        String network = null;
        String showAs = null;
        for (int pos = 0; pos < video_priorities.size(); pos++) {
            isReady = mediation_networks.get(video_priorities.get(pos).index).reference.isVideoAvailable();
            if (isReady) {
                // Reports the adapter's TAG, whereas isInterstitialReady reports the config name.
                network = mediation_networks.get(video_priorities.get(pos).index).reference.TAG;
                showAs = "video";
                break;
            }
        }

        if (!isReady) {
            for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
                isReady = mediation_networks.get(interstitial_priorities.get(pos).index).reference.isInterstitialReady();
                if (isReady) {
                    network = mediation_networks.get(interstitial_priorities.get(pos).index).reference.TAG;
                    showAs = "interstitial";
                    break;
                }
            }
        }

        if (!isReady) {
            network = "house_ads";
            showAs = "interstitial";
            isReady = HouseAdsManager.getInstance().isInterstitialReady();
        }

        // Only the first check after a show is logged and saved; later checks still return fresh
        // readiness but leave the saved outcome unchanged.
        if (!isVideoSpotGenerated) {
            adsSpotCount(1, OPPORTUNITY_CHECK,
                    network,
                    showAs, isReady, (int) ((System.currentTimeMillis() - videoStartTime) / 1000));
            videoStatusParams(network, showAs, isReady);
            isVideoSpotGenerated = true;
        }
        return isReady;

    }

    private void videoStatusParams(String network, String showAs, boolean isReady) {
        video_network = network;
        show_as_video = showAs;
        videoAvailable = isReady;
    }

    /**
     * Logs the show request with the outcome saved by the last check (null network and false if
     * none was logged), then shows the first ready source in the same order as isVideoAvailable,
     * checking readiness again now.
     */
    public void showVideo() {
        adsSpotCount(1, OPPORTUNITY_SHOW,
                video_network,
                show_as_video,
                videoAvailable, (int) ((System.currentTimeMillis() - videoStartTime) / 1000));
        // Clearing the flag here lets the next isVideoAvailable call log a fresh check.
        isVideoSpotGenerated = false;

        System.out.println("ShowVideo Video");
        for (int pos = 0; pos < video_priorities.size(); pos++) {
            if (mediation_networks.get(video_priorities.get(pos).index).reference.isVideoAvailable()) {
                mediation_networks.get(video_priorities.get(pos).index).reference.showVideo();

                adsSpotCount(1, OPPORTUNITY_SHOWN, mediation_networks.get(video_priorities.get(pos).index).reference.TAG,
                        "video",
                        true, (int) ((System.currentTimeMillis() - videoStartTime) / 1000));
                isVideoSpotGenerated = false;
                return;
            }
        }
        System.out.println("ShowVideo Interstitial");
        for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
            if (mediation_networks.get(interstitial_priorities.get(pos).index).reference.isInterstitialReady()) {
                System.out.println("ShowVideo Interstitial Name " + mediation_networks.get(interstitial_priorities.get(pos).index).name + " " + mediation_networks.get(interstitial_priorities.get(pos).index).reference.isInterstitialReady());
                // true marks an interstitial shown in place of a video; the interstitial path
                // passes false. The shown event still reports show_as "video".
                mediation_networks.get(interstitial_priorities.get(pos).index).reference.showInterstitial(true);

                adsSpotCount(1, OPPORTUNITY_SHOWN, mediation_networks.get(interstitial_priorities.get(pos).index).reference.TAG,
                        "video",
                        true, (int) ((System.currentTimeMillis() - videoStartTime) / 1000));
                isVideoSpotGenerated = false;
                return;
            }
        }
        System.out.println("ShowVideo HouseAds");
        // Reached when no network is ready, so house ads are shown without checking their own
        // readiness.
        HouseAdsManager.getInstance().showInterstitial(true);

        adsSpotCount(1, OPPORTUNITY_SHOWN, "house_ads", "video", true, (int) ((System.currentTimeMillis() - videoStartTime) / 1000));
        isVideoSpotGenerated = false;
    }

    //  --------------------------------------------
    // Interstitial Ads Networks Functions
    //  --------------------------------------------
    private void initialInterstitialCache() {
        // Same walk as initialVideoCache, limited by FETCH_TOP_INTERSTITIAL, and likewise always
        // requests position 0 when the list is not empty.
        for (ListIterator<NetworkPriority> it = interstitial_priorities.listIterator(); it.hasNext(); ) {
            cacheInterstitial(it.nextIndex());
            it.next();
            if (it.nextIndex() >= FETCH_TOP_INTERSTITIAL) {
                break;
            }
        }
    }

    /**
     * Mirrors cacheVideo for interstitials, counting INTERSTITIAL_STATE 2 against
     * load_count_interstitial and loading on the main thread one second later.
     */
    public void cacheInterstitial(final int priority) {
        if (priority >= interstitial_priorities.size()) {
            return;
        }
        int loaded = 0;
        for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
            if (mediation_networks.get(interstitial_priorities.get(pos).index).reference.INTERSTITIAL_STATE == 2) {
                loaded++;

                if (loaded >= load_count_interstitial) {
                    return;
                }
            }
        }

        if (priority >= interstitial_priorities.size())
            return;

        synchronized (lock) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediation_networks.get(interstitial_priorities.get(priority).index).reference.cacheInterstitial();
                }
            }, 1000);
        }
    }

    /**
     * Checks the interstitial list only, then house ads; unlike isVideoAvailable it records the
     * config name, and it logs a check event once per show just like the video path.
     */
    public boolean isInterstitialReady() {
        boolean isReady = false;
        String network = null;

        for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
            isReady = mediation_networks.get(interstitial_priorities.get(pos).index).reference.isInterstitialReady();
            if (isReady) {
                network = mediation_networks.get(interstitial_priorities.get(pos).index).name;
                break;
            }
        }

        if (!isReady) {
            network = "house_ads";
            isReady = HouseAdsManager.getInstance().isInterstitialReady();
        }

        if (!isInterstitialSpotGenerated) {
            adsSpotCount(0, OPPORTUNITY_CHECK, network, "interstitial", isReady, (int) ((System.currentTimeMillis() - interstitialStartTime) / 1000));
            interstitialStatusParams(network, isReady);
            isInterstitialSpotGenerated = true;
        }
        return isReady;
    }

    private void interstitialStatusParams(String network, boolean isReady) {
        interstitial_network = network;
        interstitialAvailable = isReady;
    }

    /**
     * Logs the request with the saved check outcome, shows the first interstitial ready now, and
     * otherwise shows house ads without checking them.
     */
    public void showInterstitial() {
        adsSpotCount(0, OPPORTUNITY_SHOW, interstitial_network, "interstitial", interstitialAvailable, (int) ((System.currentTimeMillis() - interstitialStartTime) / 1000));
        isInterstitialSpotGenerated = false;

        for (int pos = 0; pos < interstitial_priorities.size(); pos++) {
            if (mediation_networks.get(interstitial_priorities.get(pos).index).reference.isInterstitialReady()) {
                mediation_networks.get(interstitial_priorities.get(pos).index).reference.showInterstitial(false);
                adsSpotCount(0, OPPORTUNITY_SHOWN, mediation_networks.get(interstitial_priorities.get(pos).index).reference.TAG, "interstitial", true, (int) ((System.currentTimeMillis() - interstitialStartTime) / 1000));
                isInterstitialSpotGenerated = false;
                return;
            }
        }
        HouseAdsManager.getInstance().showInterstitial(false);
        adsSpotCount(0, OPPORTUNITY_SHOWN, "house_ads", "interstitial", true, (int) ((System.currentTimeMillis() - interstitialStartTime) / 1000));
        isInterstitialSpotGenerated = false;
    }

    // adType: 0 = interstitial, 1 = video
    public void incrementSpotIndex(int adType, int spotCode) {
        // Codes 8, 9 and 11 advance the counter for the given type; any other code or type leaves
        // both counters unchanged.
        if (adType == 0) {
            switch (spotCode) {
                case 8:
                    spotIndexInterstitial++;
                    break;
                case 9:
                    spotIndexInterstitial++;
                    break;
                case 11:
                    spotIndexInterstitial++;
                    break;
                default:
                    break;
            }
        } else if (adType == 1) {
            switch (spotCode) {
                case 8:
                    spotIndexVideo++;
                    break;
                case 9:
                    spotIndexVideo++;
                    break;
                case 11:
                    spotIndexVideo++;
                    break;
                default:
                    break;
            }
        }
    }

    // adType: 0 = interstitial, 1 = video
    private void adsSpotCount(int adType, String schedule, String networkName, String showAs, boolean state,int timeFromStart) {
        // Cleared first so keys from the previous event, possibly of the other ad type, do not
        // carry over.
        hashParams.clear();
        if (adType == 1) {
            hashParams.put("ad_type", "video");
            hashParams.put("Ad Network", networkName);
            hashParams.put("Action", schedule);
            hashParams.put("spot_index", "" + spotIndexVideo);
            hashParams.put("sopt_index_video", "" + spotIndexVideo);
            hashParams.put("ads_available", "" + state);
            hashParams.put("start_to_action_time",""+timeFromStart);
            // A null or empty showAs leaves the key out instead of sending it.
            if (showAs != null && !showAs.isEmpty())
                hashParams.put("show_as", showAs);
        } else if (adType == 0) {
            hashParams.put("ad_type", "interstitial");
            hashParams.put("Ad Network", networkName);
            hashParams.put("Action", schedule);
            hashParams.put("spot_index", "" + spotIndexInterstitial);
            hashParams.put("sopt_index_interstitial", "" + spotIndexInterstitial);
            hashParams.put("ads_available", "" + state);
            hashParams.put("start_to_action_time",""+timeFromStart);
            if (showAs != null && !showAs.isEmpty())
                hashParams.put("show_as", showAs);
        }

        // Added on every call; an adType other than 0 or 1 sends only these two keys.
        hashParams.put("session_id", FlurryAgent.getSessionId());
        hashParams.put("device_id", NAZARASDK.Util.getUserId());
        EventTracker.logEvent(hashParams);
    }

    /**
     * Returns false, after an error log, when the instance or the activity is missing; mActivity
     * is set by the first init call even when init defers.
     */
    private boolean isInitialized() {
        if (sInstance == null || mActivity == null) {
            NLog.e("Video ad initialized");
            return false;
        } else
            return true;
    }

    /**
     * Forwards to registered adapters only: before setup completes the list is empty and nothing
     * happens, and house ads and dropped networks never receive it.
     */
    public void onPause() {
        if (getInstance().mediation_networks == null)
            return;

        for (int pos = 0; pos < getInstance().mediation_networks.size(); pos++) {
            getInstance().mediation_networks.get(pos).reference.onPause();
        }
    }

    /**
     * Same forwarding as onPause, in registration order.
     */
    public void onResume() {
        if (getInstance().mediation_networks == null)
            return;

        for (int pos = 0; pos < getInstance().mediation_networks.size(); pos++) {
            getInstance().mediation_networks.get(pos).reference.onResume();
        }
    }

    /**
     * Destroys every registered adapter but leaves them in the lists and keeps isMediationInit
     * set, so a later init call returns at once.
     */
    public void onDestroy() {
        if (getInstance().mediation_networks == null)
            return;

        for (int pos = 0; pos < getInstance().mediation_networks.size(); pos++) {
            getInstance().mediation_networks.get(pos).reference.onDestroy();
        }
    }

}
