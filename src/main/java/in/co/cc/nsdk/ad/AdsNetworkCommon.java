/*
 * Defines the base that each ad network adapter extends: shared integer codes for ad types and
 * actions, public per-network state fields, and abstract methods for setup, caching, showing and
 * lifecycle. CallbackAction reads and writes these fields directly, including VIDEO_STATE, the
 * loaded flags, the request times and the action_time arrays. It also calls the four
 * request-timeout methods, so a subclass's versions of those must fit the request, load and error
 * flow that CallbackAction drives.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AdsNetworkCommon {

    /**
     * The type code selects the branch in CallbackAction.sendCallback; TYPE_BANNER has no branch
     * there, so a banner event is only logged and changes no state or caching.
     */
    public static final int TYPE_INTERSTITIAL = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_BANNER = 2;

    /**
     * An action code is written into VIDEO_STATE or INTERSTITIAL_STATE and into the matching
     * MediationManager priority entry. ACTION_INIT is -1, the same value those state fields start
     * with.
     */
    public static final int ACTION_REQUESTED = 0;
    public static final int ACTION_REQUEST_TIMEOUT = 1;
    public static final int ACTION_LOADED = 2;
    public static final int ACTION_ERROR = 3;
    public static final int ACTION_SHOW_VIDEO = 4;
    public static final int ACTION_SHOW_INTERSTITIAL = 5;
    public static final int ACTION_SHOW_BANNER = 6;
    public static final int ACTION_STARTED = 7;
    public static final int ACTION_SHOW_FAIL = 8;
    public static final int ACTION_CLOSED = 9;
    public static final int ACTION_COMPLETED = 10;
    public static final int ACTION_GRATIFY = 11;
    public static final int ACTION_CLICKED = 12;
    public static final int ACTION_FILL = 13;
    public static final int ACTION_EXIT = 14;
    public static final int ACTION_VIDEO_ALREADY_LOADED = 15;
    public static final int ACTION_VIDEO_REQUEST_BLOCKED = 16;
    public static final int ACTION_INIT = -1;

    public String TAG = null;

    public String key = null;

    public String key2 = null;

    public String video_key = null;

    public String interstitial_key = null;

    public boolean showAsVideo = false;

    protected boolean enable = false;

    /**
     * A live priority of -1 means the network has no entry in MediationManager's lists.
     * sendCallback then skips the entry update, and a later error or timeout caches from -1 + 1 =
     * 0.
     */
    public int video_live_priority = -1;

    public int interstitial_live_priority = -1;

    public int interstitial_priority = -1;

    public int video_priority = -1;

    public float interstitial_ecpm = 0.0f, video_ecpm = 0.0f;

    /**
     * Both times are System.currentTimeMillis values taken when ACTION_REQUESTED arrives; every
     * other action's timing is measured from them.
     */
    public long video_request_time = 0, interstiial_request_time = 0;

    /**
     * The ordinals of these constants index stat_video and stat_interstitial, which are sized to
     * the constant count (11).
     */
    public enum network_stack_values {
        enable,
        ad_network,
        priority,
        curr_priority,
        state,
        request_count,
        load_count,
        fail_load_count,
        show_count,
        fail_render_count,
        weightage
    }

    public String stat_video[] = new String[network_stack_values.values().length];

    public String stat_interstitial[] = new String[network_stack_values.values().length];

    /**
     * The ordinals index action_time_video. sendCallback looks constants up by name with valueOf,
     * so renaming one throws IllegalArgumentException at run time.
     */
    public enum enum_video_actions {init, requested, request_timeout, fill, loaded, fail_to_load, show_video, opened, started, fail_to_render, closed, completed, clicked, gratify, exit, already_loaded, blocked}

    /**
     * The "requested" slot holds an absolute millisecond timestamp; the other slots hold whole
     * seconds since the request, and null means the action has not yet occurred.
     */
    public Long action_time_video[] = new Long[enum_video_actions.values().length];

    ArrayList<String> interstitial_action_time = new ArrayList<String>();

    /**
     * This list has no started or completed constant; sendCallback records an interstitial
     * ACTION_STARTED in the "opened" slot.
     */
    public enum enum_interstitial_actions {init, requested, request_timeout, fill, loaded, fail_to_load, show_interstitial, opened, fail_to_render, closed, clicked, gratify, exit,already_loaded, blocked}

    public Long action_time_interstitial[] = new Long[enum_interstitial_actions.values().length];

    public boolean isVideoLoaded = false, isInterstitialLoaded = false;

    public boolean video_enable = false, interstitial_enable = false;

    //### Log Switch//
    public boolean debug = true;

    public boolean sdk_debug = true;

    public Thread rtThreadVideo = null, rtThreadInterstitial = null;
    public int tick_video = 0, tick_interstitial = 0;
    public int rtCounterVideo = 30;
    public int rtCounterInterstitial = 10;
    public boolean cacheOnRT_Video = false;
    public boolean cacheOnRT_Interstitial = false;
    /**
     * Each of these holds the most recent action code passed to sendCallback for that type; -1
     * equals ACTION_INIT.
     */
    public int VIDEO_STATE = -1;
    public int INTERSTITIAL_STATE = -1;


    public abstract void init(Activity activity);

    public abstract void cacheVideo();

    public abstract void showVideo();

    public abstract boolean isVideoAvailable();

    public abstract boolean isVideoEnable();

    public abstract void cacheInterstitial();

    public abstract void showInterstitial(boolean asVideo);

    public abstract boolean isInterstitialReady();

    public abstract boolean isInterstitialEnable();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void disable();

    public abstract void onDestroy();

    public abstract void setAdsListener(int type);

    public abstract void setRestParams(HashMap<String, String> params);

    public abstract void enable(boolean enable, String key, String key2, String insterstitial_key, boolean video_enable, boolean interstitial_enable);

    public abstract void setAdsKeys(String key, String key2);

    public abstract boolean isEnabled();

    public abstract int getVideoPriority();

    public abstract int getInterstitialPriority();

    public abstract void setPriorities(int video_live_priority, int interstitial_live_priority, boolean is_video_enable, boolean is_int_enable);

    /**
     * sendCallback starts the timeout on ACTION_REQUESTED and stops it on ACTION_LOADED or
     * ACTION_ERROR, for each type.
     */
    public abstract void startRequestTimeoutVideo();

    public abstract void stopRequestTimeoutVideo();

    public abstract void startRequestTimeoutInterstitial();

    public abstract void stopRequestTimeoutInterstitial();

    public abstract void MyLog(String msg);

}
