/*
 * Wraps the Open Measurement SDK behind one process-wide instance that creates, starts and
 * finishes one ad session at a time and reports ad and video events into it. initialize must run
 * first: it enables the manager, then on the main thread activates the SDK and builds the partner
 * that each session context uses. If activation fails, it clears AdAssetLoader.omJs, and setup and
 * video event reporting then stop. The register methods route to setUpNative (native display or
 * video, with verification scripts) or to setUpWebView (HTML); both fill the shared adSession,
 * adEvents and videoEvents fields. reportVideoEvent then feeds playback events, and destroySession
 * finishes the session and clears the one-shot event record so the next ad can register.
 */
package com.tellalin.sdk.measurement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.pokkt.Omid;
import com.iab.omid.library.pokkt.ScriptInjector;
import com.iab.omid.library.pokkt.adsession.AdEvents;
import com.iab.omid.library.pokkt.adsession.AdSession;
import com.iab.omid.library.pokkt.adsession.AdSessionConfiguration;
import com.iab.omid.library.pokkt.adsession.AdSessionContext;
import com.iab.omid.library.pokkt.adsession.Owner;
import com.iab.omid.library.pokkt.adsession.Partner;
import com.iab.omid.library.pokkt.adsession.VerificationScriptResource;
import com.iab.omid.library.pokkt.adsession.video.InteractionType;
import com.iab.omid.library.pokkt.adsession.video.PlayerState;
import com.iab.omid.library.pokkt.adsession.video.Position;
import com.iab.omid.library.pokkt.adsession.video.VastProperties;
import com.iab.omid.library.pokkt.adsession.video.VideoEvents;
import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OmManager {

    /**
     * Created lazily by getInstance; the state below lives as long as the process.
     */
    private static OmManager instance;
    /**
     * The current session; while it is non-null, setUpNative and setUpWebView return early, until
     * destroySession sets it back to null.
     */
    private AdSession adSession;
    /**
     * Assigned inside the task that initialize posts to the main thread, after activation
     * succeeds; read by createAdSessionContext for every session context.
     */
    private Partner partner;
    /**
     * Created per session; the loaded video event also uses it to report the impression.
     */
    private AdEvents adEvents;
    /**
     * Assigned only by setUpNative when isVideoview is true; isStateValid rejects video reporting
     * while it is null.
     */
    private VideoEvents videoEvents;
    /**
     * initialize sets this before it checks the script, so the public entry points pass this gate
     * even when activation later fails; the script checks in setup catch that case.
     */
    private boolean enabled = false;
    // one-shot video events already reported in the current session
    private static HashMap<String, Boolean> firedEvents = new HashMap<>();


    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private OmManager() {

    }

    /**
     * Builds the session only when both configuration and context exist, and returns null when
     * either is null or the SDK throws; callers stop setup on null. adview,
     * friendlyObstructionsViews and isVideoView are not read here, because the caller registers
     * the view and adds obstructions afterward.
     */
    private AdSession createAdSession(View adview, AdSessionConfiguration adSessionConfiguration, AdSessionContext adSessionContext, ArrayList<View> friendlyObstructionsViews, boolean isVideoView) {
        AdSession adSession = null;
        if(adSessionContext!=null&&adSessionConfiguration!=null) {
            try {
                adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                Logger.d("TELLALIN_OM_MANAGER Session created successfully in [tryInitSession]");
            } catch (Throwable e) {
                Logger.e("TELLALIN_OM_MANAGER Error occurred in [tryInitSession] for [createAdSession] with message: " + e.toString());
            }
        }
        return adSession;
    }

    /**
     * Chooses the owners for impression and video events. A JAVASCRIPT owner gets JAVASCRIPT for
     * both, with the third argument true; a NATIVE video view gets NATIVE for both; a NATIVE
     * non-video view passes null as the video owner. For example, registerNativeAd passes (NATIVE,
     * false) and gets a configuration with no video owner. Returns null if the SDK throws.
     */
    private AdSessionConfiguration createAdSessionConfiguration(Owner adOwner, boolean isvideoView) {
        AdSessionConfiguration adSessionConfiguration = null;
        try {
            adSessionConfiguration = adOwner == Owner.JAVASCRIPT ? AdSessionConfiguration.createAdSessionConfiguration(adOwner, adOwner, true) :
                    (isvideoView ? AdSessionConfiguration.createAdSessionConfiguration(adOwner, adOwner, false) : AdSessionConfiguration.createAdSessionConfiguration(adOwner, null, false));
            Logger.d("TELLALIN_OM_MANAGER AdSessionConfiguration created in [createAdSessionConfiguration]");
        } catch (Throwable e) {
            Logger.e("TELLALIN_OM_MANAGER Error occurred in [createAdSessionConfiguration] for [createAdSessionConfiguration] with message: " + e.toString());
        }
        return adSessionConfiguration;
    }

    /**
     * A non-null WebView yields an HTML context bound to that view. null yields a native context
     * that carries the OM script from AdAssetLoader.omJs and the verification resources. Both pass
     * an empty custom reference string, and the method returns null on failure.
     */
    private AdSessionContext createAdSessionContext(WebView webView, List<VerificationScriptResource> verificationResources) {
        AdSessionContext adSessionContext = null;
        try {
            adSessionContext = webView != null ? AdSessionContext.createHtmlAdSessionContext(partner, webView, "") : AdSessionContext.createNativeAdSessionContext(partner, AdAssetLoader.omJs, verificationResources, "");
            Logger.d("TELLALIN_OM_MANAGER AdSessionContext created at [createAdSessionContext]");
        } catch (Throwable e) {
            Logger.e("TELLALIN_OM_MANAGER Error occurred in [createAdSessionContext] for [createAdSessionContext] with message: " + e.toString());
        }
        return adSessionContext;
    }

    /**
     * Reuses the existing partner when one is set, so repeated initialize calls keep the first
     * partner. Otherwise it creates a partner from the given name and version, returning null if
     * that throws.
     */
    private Partner createPartner(String resourceName, String resourceVersion) {


        Partner mpartner = null;
        if (partner != null) {
            mpartner = partner;
        } else {
            try {
                mpartner = Partner.createPartner(resourceName, resourceVersion);
                Logger.d("TELLALIN_OM_MANAGER Partner created successfully in [createPartner]");
            } catch (Throwable e) {
                Logger.e("TELLALIN_OM_MANAGER Error occurred in [createPartner] with message: " + e.toString());
            }
        }


        return mpartner;
    }

    /**
     * Skippable videos carry skipOffset in seconds; non-skippable ones ignore it. Both are marked
     * as autoplay at a standalone position.
     */
    private VastProperties createVastProperties(boolean isSkippable, float skipOffset) {
        VastProperties vastProperties = !isSkippable ? VastProperties.createVastPropertiesForNonSkippableVideo(true, Position.STANDALONE) :
                VastProperties.createVastPropertiesForSkippableVideo(skipOffset, true, Position.STANDALONE);
        Logger.d("TELLALIN_OM_MANAGER created Vast Properties at [createVastPropertiesNativeVideo]");
        return vastProperties;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized OmManager getInstance() {
        if ( instance == null) {
            instance = new OmManager();
        }
        return instance;
    }

    /**
     * Builds a native session. It requires the OM script, no current session and at least one
     * verification resource. It converts the resources into SDK verification script resources,
     * then creates the context and session, registers the view, adds obstructions, creates the
     * event objects and starts the session. For non-video ads it also reports the impression at
     * once.
     */
    private void setUpNative(View adView, List<VerificationResource> verificationResource, ArrayList<View> friendlyObstructions, boolean isVideoview) {


        if (!GeneralUtils.isNotEmpty(AdAssetLoader.omJs)) {
            Logger.e("TELLALIN_OM_MANAGER omidJSServiceContent is not valid in [setUpNative]");
            return;
        }

        if (adSession != null) {
            Logger.d("TELLALIN_OM_MANAGER adSession already created in [setUpNative]");
            return;
        }
        if (verificationResource == null || verificationResource.size() == 0) {
            Logger.e("TELLALIN_OM_MANAGER measurementProviderModelList is not valid in [setUpNative]");
            return;
        }
        List<VerificationScriptResource> verificationScriptResources = new ArrayList<>();
        VerificationScriptResource verificationScriptResource;

        for (VerificationResource verificationResource2 : verificationResource) {

            try {
                // A resource qualifies when either its vendor key or its script URL is non-empty.
                // An empty or malformed URL makes new URL throw, and the catch below drops only
                // that resource.
                if (StringUtils.isNotEmpty(verificationResource2.getVendorKey()) || StringUtils.isNotEmpty(verificationResource2.getJavascriptResourceUrl())) {
                    // Parameters are attached only when present; otherwise the factory without
                    // parameters is used.
                    if (StringUtils.isNotEmpty(verificationResource2.getVerificationParameters())) {
                        verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(verificationResource2.getVendorKey(), new URL(verificationResource2.getJavascriptResourceUrl()), verificationResource2.getVerificationParameters());
                        Logger.d("TELLALIN_OM_MANAGER VerificationScriptResource created with [vendorKey = " + verificationResource2.getVendorKey() + "], [url = " + verificationResource2.getJavascriptResourceUrl() + "], [params = " + verificationResource2.getVerificationParameters() + "] in [setUpNative]");
                    } else {
                        verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(verificationResource2.getVendorKey(), new URL(verificationResource2.getJavascriptResourceUrl()));
                        Logger.d("TELLALIN_OM_MANAGER VerificationScriptResource created with [vendorKey = " + verificationResource2.getVendorKey() + "], [url = " + verificationResource2.getJavascriptResourceUrl() + "] in [setUpNative]");
                    }
                    verificationScriptResources.add(verificationScriptResource);
                }
            }catch (Throwable e) {
                Logger.e("TELLALIN_OM_MANAGER Error occurred in creating [createVerificationScriptResource] in [setUpNative] with message: " + e.toString());
            }

        }


        // All resources may have been dropped above; with none left, setup stops before any
        // context is created.
        if (verificationScriptResources.size() == 0) {
            Logger.e("TELLALIN_OM_MANAGER verificationScriptResources is not valid in [setUpNative]");
            return;
        }
        AdSessionContext adSessionContext = createAdSessionContext(null, verificationScriptResources);

        // Assigns the field and stops on null, so a failed attempt leaves adSession null and a
        // later register call can try again.
        if (null == (adSession = createAdSession(adView, createAdSessionConfiguration(Owner.NATIVE, isVideoview), adSessionContext, friendlyObstructions, false))) {
            return;
        }
        // registerAdView and startSession act only because adSession is now set and the public
        // caller has already checked enabled.
        registerAdView(adView);
        setFriendlyObstructions(adSession, friendlyObstructions);

        // Without AdEvents no impression can be reported, so setup returns here with the session
        // created but not started.
        if (null == (adEvents = createAdEvents())) {
            return;
        }

        if (isVideoview){
            // Can be null if creation throws; isStateValid then blocks reportVideoEvent.
            videoEvents = createVideoEvents();
        }



        startSession();
        // video ads report the impression once the video is loaded
        if(!isVideoview){
            try {
                adEvents.impressionOccurred();
                Logger.d("TELLALIN_OM_MANAGER Impression occurred in [setUpNative] for AdEvents");
            } catch (Throwable th) {
                Logger.e("TELLALIN_OM_MANAGER Error occurred in [setUpNative] for [impressionOccurred] with message: " + th.toString());
            }

        }

    }

    /**
     * Uses the same gating and session steps as the native path, but with an HTML context taken
     * from the WebView. Only a NATIVE owner starts the session and reports the impression here;
     * for a JAVASCRIPT owner, neither is done in this method.
     */
    private void setUpWebView(WebView webView, Owner adOwner, ArrayList<View> friendlyObstructions) {
        if (!GeneralUtils.isNotEmpty(AdAssetLoader.omJs)) {
            Logger.e("TELLALIN_OM_MANAGER omidJSServiceContent is not valid in [setUpWebView]");
            return;
        }
        if (adSession != null) {
            Logger.d("TELLALIN_OM_MANAGER adSession already created in [setUpWebView]");
            return;
        }
        AdSessionContext adSessionContext = createAdSessionContext(webView,null);
        // Passes isVideoView false, so a NATIVE web session gets no video owner, while a
        // JAVASCRIPT one still gets JAVASCRIPT for both.
        if (null == (adSession = createAdSession(webView, createAdSessionConfiguration(adOwner, false), adSessionContext, friendlyObstructions, false))) {
            return;
        }
        registerAdView(webView);
        setFriendlyObstructions(adSession, friendlyObstructions);

        if (null == (adEvents = createAdEvents())) {
            return;
        }
        if(adOwner==Owner.NATIVE) {
            startSession();

            try {
                adEvents.impressionOccurred();
                Logger.d("TELLALIN_OM_MANAGER [impressionOccurred] occurred in [setUpWebView]");
            } catch (Throwable th) {
                Logger.e("TELLALIN_OM_MANAGER Error occurred in [setUpWebView] for [impressionOccurred] with message: " + th.toString());
            }

        }
    }

    /**
     * Adds each view through addFriendlyObstruction, which rechecks availability, enabled and the
     * session for every view; a null list is only logged.
     */
    private void setFriendlyObstructions(AdSession adSession, ArrayList<View> friendlyObstructions) {
        if (adSession == null || friendlyObstructions == null) {
            Logger.e("TELLALIN_OM_MANAGER Friendly obstructions [null] at [setFriendlyObstructions]");
        } else {
            for (View friendlyObstruction : friendlyObstructions) addFriendlyObstruction(friendlyObstruction);
            Logger.d("TELLALIN_OM_MANAGER Setting friendly obstructions at [setFriendlyObstructions]");
        }
    }

    /**
     * Binds to the current adSession field, so it must run after that field is assigned; returns
     * null on failure.
     */
    private AdEvents createAdEvents() {
        AdEvents adEvents = null;
        try {
            adEvents = AdEvents.createAdEvents(adSession);
            Logger.d("TELLALIN_OM_MANAGER AdEvents created successfully in [tryInitAdEvents]");
        } catch (Throwable e) {
            Logger.e("TELLALIN_OM_MANAGER Error occurred in [tryInitAdEvents] for [createAdEvents] with message: " + e.toString());
        }
        return adEvents;
    }

    /**
     * Like createAdEvents, it reads the adSession field and returns null if the SDK throws.
     */
    private VideoEvents createVideoEvents() {
        VideoEvents videoEvents = null;
        try {
            videoEvents = VideoEvents.createVideoEvents(adSession);
            Logger.d("TELLALIN_OM_MANAGER VideoEvents created successfully in [tryInitVideoEvents]");
        } catch (Throwable e) {
            Logger.e("TELLALIN_OM_MANAGER Error occurred in [tryInitVideoEvents] for [createVideoEvents] with message: " + e.toString());
        }
        return videoEvents;
    }

    /**
     * Forwards a named playback event to VideoEvents after three gates: the SDK class is present,
     * the manager is enabled, and a full native video session exists (isStateValid). Unknown names
     * do nothing. start, firstQuartile, midpoint, thirdQuartile, complete, skipped and loaded are
     * sent at most once per session through firedEvents; pause, resume, buffering, volume,
     * interaction and player state may repeat.
     */
    public void reportVideoEvent(String eventName, HashMap<String, Object> params) {
        if (!isOmAvailable()){
            return;
        }

        if(!enabled){
            return;
        }

        if(!isStateValid()){
            return;
        }

        float duration, volume, skipOffset;
        boolean isSkippable;
        String tagPrefix = "TELLALIN_OM_MANAGER [playbackProgressEventsNativeVideo] event";

        switch (eventName){
            case "start":
                // start needs params with duration and volume, both parsed through toString, so
                // numbers or numeric strings both work; for example {duration: 30, volume: 1}
                // reports start(30.0, 1.0).
                if (params == null ||firedEvents.get("start")!=null)
                    break;
                duration = Float.valueOf(params.get("duration").toString());
                volume = Float.valueOf(params.get("volume").toString());
                // A non-positive duration returns without marking start, so a later call with a
                // valid duration can still report it.
                if (duration <= 0)
                    return;

                videoEvents.start(duration,volume);
                firedEvents.put("start",true);
                Logger.d(tagPrefix + " [START]");
                break;
            case "firstQuartile":
                // Once reported, later firstQuartile calls break here until destroySession clears
                // firedEvents; midpoint, thirdQuartile, complete and skipped follow the same
                // pattern.
                if (firedEvents.get("firstQuartile")!=null)
                    break;
                firedEvents.put("firstQuartile",true);
                videoEvents.firstQuartile();
                Logger.d(tagPrefix + " [FIRST_QUARTILE]");
                break;
            case "midpoint":
                if (firedEvents.get("midpoint")!=null)
                    break;
                firedEvents.put("midpoint",true);
                videoEvents.midpoint();
                Logger.d(tagPrefix + " [MID_POINT]");
                break;
            case "thirdQuartile":
                if (firedEvents.get("thirdQuartile")!=null)
                    break;
                firedEvents.put("thirdQuartile",true);
                videoEvents.thirdQuartile();
                Logger.d(tagPrefix + " [THIRD_QUARTILE]");
                break;
            case "complete":
                if (firedEvents.get("complete")!=null)
                    break;
                firedEvents.put("complete",true);
                videoEvents.complete();
                Logger.d(tagPrefix + " [COMPLETE]");
                break;
            case "pause":
                // Not deduplicated, so each pause, resume or buffering change from the player is
                // forwarded.
                videoEvents.pause();
                Logger.d(tagPrefix + " [PAUSE]");
                break;
            case "resume":
                videoEvents.resume();
                Logger.d(tagPrefix + " [RESUME]");
                break;
            case "bufferStart":
                videoEvents.bufferStart();
                Logger.d(tagPrefix + " [BUFFER_START]");
                break;
            case "bufferFinish":
                videoEvents.bufferFinish();
                Logger.d(tagPrefix + " [BUFFER_FINISH]");
                break;
            case "skipped":
                if (firedEvents.get("skipped")!=null)
                    break;
                firedEvents.put("skipped",true);
                videoEvents.skipped();
                Logger.d(tagPrefix + " [SKIPPED]");
                break;
            case "volumeChange":
                if (params == null)
                    break;
                // The new volume is parsed the same way as in start.
                volume = Float.valueOf(params.get("volume").toString());
                videoEvents.volumeChange(volume);
                Logger.d(tagPrefix + " [VOLUME_CHANGE]");
                break;
            case "adUserInteraction":
                if(params==null)
                    break;
                // Only the click and invitation-accepted values map to an interaction type; any
                // other value sends nothing.
                String type = (String) params.get("adUserInteraction");
                if("interaction_type_click".equals(type)){
                    videoEvents.adUserInteraction(InteractionType.CLICK);
                    Logger.d(tagPrefix + " [AD_USER_INTERACTION] interactionType [InteractionTypeClick]");
                }else if("interaction_type_invitation_accepted".equals(type)){
                    videoEvents.adUserInteraction(InteractionType.INVITATION_ACCEPTED);
                    Logger.d(tagPrefix + " [INTERACTION_TYPE_INVITATION_ACCEPTED] interactionType [INTERACTION_TYPE_INVITATION_ACCEPTED]");
                }
                break;
            case "playerStateChange":
                if(params==null)
                    break;
                // Compared against five state strings; a value that matches none of them sends
                // nothing.
                String state = (String) params.get("playerStateChange");
                if(state.equals("player_state_minimized")){
                    videoEvents.playerStateChange(PlayerState.MINIMIZED);
                    Logger.d(tagPrefix + " [PLAYER_STATE_CHANGE] state [PLAYER_STATE_MINIMIZED]");
                }else if(state.equals("player_state_collapsed")){
                    videoEvents.playerStateChange(PlayerState.COLLAPSED);
                    Logger.d(tagPrefix + " [PLAYER_STATE_CHANGE] state [PLAYER_STATE_COLLAPSED]");
                }else if(state.equals("player_state_normal")){
                    videoEvents.playerStateChange(PlayerState.NORMAL);
                    Logger.d(tagPrefix + " [PLAYER_STATE_CHANGE] state [PLAYER_STATE_NORMAL]");
                }else if(state.equals("player_state_expanded")){
                    videoEvents.playerStateChange(PlayerState.EXPANDED);
                    Logger.d(tagPrefix + " [PLAYER_STATE_CHANGE] state [PLAYER_STATE_EXPANDED]");
                }else if(state.equals("player_state_fullscreen")){
                    videoEvents.playerStateChange(PlayerState.FULLSCREEN);
                    Logger.d(tagPrefix + " [PLAYER_STATE_CHANGE] state [PLAYER_STATE_FULLSCREEN]");
                }
                break;
            case "loaded":
                if (params == null ||firedEvents.get("loaded")!=null)
                    break;
                // loaded needs is_skippable as a Boolean and skip_offset as a number or numeric
                // string; for example {is_skippable: true, skip_offset: 5} builds skippable VAST
                // properties with a 5-second offset.
                isSkippable = (Boolean)params.get("is_skippable");
                skipOffset =  Float.valueOf(params.get("skip_offset").toString());
                videoEvents.loaded(createVastProperties(isSkippable,skipOffset));
                firedEvents.put("loaded",true);
                Logger.d(tagPrefix + " [LOADED]");
                try {
                    // The native video impression is reported here, after loaded, which is why
                    // setUpNative skips it for video views; a failure is only logged.
                    adEvents.impressionOccurred();
                    Logger.d(tagPrefix + " [LOADED] impression occurred  for AdEvents");
                } catch (Throwable th) {
                    Logger.e("TELLALIN_OM_MANAGER Error occurred in [playbackProgressEventsNativeVideo] for [impressionOccurredWithError] with message: " + th.toString());
                }
                break;
        }
    }

    /**
     * True only when the OM script is still set and the session, AdEvents and VideoEvents all
     * exist, which only a native video setup provides; otherwise it logs the three objects.
     */
    private boolean isStateValid() {
        if(!GeneralUtils.isNotEmpty(AdAssetLoader.omJs)||videoEvents==null || adEvents ==null || adSession == null){
            Logger.e("TELLALIN_OM_MANAGER videoEvents = "+videoEvents+", adEvents = "+adEvents+", adSession = "+adSession +" [OM is in invalid State]");
            return false;
        }
        return true;
    }

    /**
     * Detects the OM SDK by loading its Omid class by name, so builds without the library skip OM
     * calls instead of failing; any Throwable from the lookup counts as absent.
     */
    public static boolean isOmAvailable()
    {
        Class omClass = null;
        try
        {
            omClass = Class.forName("com.iab.omid.library.pokkt.Omid");
        }
        catch (Throwable e)
        {
            Logger.e("TELLALIN_OM_MANAGER "+e.toString());

        }
        if (omClass == null)
        {
            Logger.e("TELLALIN_OM_MANAGER OM_SDK not available");
            return false;
        }
        return true;
    }

    /**
     * Returns the HTML with the OM script content injected. The input comes back unchanged when
     * the SDK is missing, the manager is disabled, or injection throws.
     */
    public String injectScript(String htmlString){
        if (!isOmAvailable())
        {
            return htmlString;
        }
        if(!enabled)
            return htmlString;
        try {
            htmlString = ScriptInjector.injectScriptContentIntoHtml(AdAssetLoader.omJs, htmlString);
            Logger.d("TELLALIN_OM_MANAGER Script injected at [getOMInjectedServiceScript]");
        } catch (Throwable th) {
            Logger.e("TELLALIN_OM_MANAGER Error occurred in [getOMInjectedServiceScript] for [injectScriptContent] with message: " + th.toString());
        }
        return htmlString;
    }

    /**
     * Enables the manager and, if the OM script is present, posts activation to the main thread's
     * Looper. The partner is therefore set only after the posted task runs, not when this method
     * returns.
     */
    public void initialize(final Context applicationContext, final String partnerName, final String partnerVersion) {
        if (!isOmAvailable())
        {
            return;
        }

        setEnabled(true);
        if(!GeneralUtils.isNotEmpty(AdAssetLoader.omJs)){
            Logger.e("TELLALIN_OM_MANAGER OM cannot be initialized as omidJSServiceContent is invalid  at [initializeOM]");
            return;
        }


        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both activation and the version compatibility check must pass before the
                    // partner is created.
                    boolean activateResponse = Omid.activateWithOmidApiVersion(Omid.getVersion(), applicationContext);
                    boolean isOMIDCompatible = Omid.isCompatibleWithOmidApiVersion(Omid.getVersion());
                    if (activateResponse && isOMIDCompatible) {
                        Logger.d("TELLALIN_OM_MANAGER OM initialized at [initializeOM]");
                        partner = createPartner(partnerName, partnerVersion);
                    } else {
                        // clearing the script content disables OM for the rest of the run
                        AdAssetLoader.omJs= "";
                        Logger.e("TELLALIN_OM_MANAGER OM initialization failed at [initializeOM] with message: ");
                    }

                } catch (Throwable th) {
                    // Any exception during activation also clears the script, with the same effect
                    // as a failed check.
                    AdAssetLoader.omJs= "";
                    Logger.e("TELLALIN_OM_MANAGER OM initialization failed at [initializeOM] with message: " + th.toString());
                }
            }
        });




    }

    /**
     * Gates only the methods that test enabled; destroySession does not test it, so a session can
     * still be finished while disabled.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Views passed here are declared to the session as friendly obstructions; does nothing when
     * there is no current session.
     */
    public void addFriendlyObstruction(View view){
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        if (adSession == null)
            return;
        adSession.addFriendlyObstruction(view);
    }

    /**
     * Native display ad: the impression is reported during setup.
     */
    public void registerNativeAd(View adView, List<VerificationResource> verificationScriptResources, ArrayList<View> friendlyObstructions) {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        setUpNative(adView, verificationScriptResources, friendlyObstructions, false);
    }

    /**
     * HTML ad measured with NATIVE ownership, so the session starts and the impression is reported
     * during setup.
     */
    public void registerWebView(WebView webView, ArrayList<View> friendlyObstructions) {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        setUpWebView(webView, Owner.NATIVE, friendlyObstructions);
    }

    /**
     * HTML ad owned by JAVASCRIPT; the session is created and the view registered, but it is not
     * started here.
     */
    public void registerJavascriptWebView(WebView webView, ArrayList<View> friendlyObstructions) {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        setUpWebView(webView, Owner.JAVASCRIPT, friendlyObstructions);
    }

    /**
     * Does nothing without a current session; setup calls it right after the session is assigned.
     */
    public void registerAdView(View adView) {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        if (adSession != null) {
            adSession.registerAdView(adView);
            Logger.d("TELLALIN_OM_MANAGER AdView registered at [registerAdView]");
        }
    }

    /**
     * Starts the current session; the setup methods call it after registering the view and adding
     * obstructions.
     */
    public void startSession() {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        if (adSession != null) {
            adSession.start();
            Logger.d("TELLALIN_OM_MANAGER Session started in [startSession]");
        }
    }

    /**
     * Finishes the session and clears firedEvents so the next session can report one-shot events
     * again; adEvents and videoEvents are not cleared here.
     */
    public void destroySession() {
        if (!isOmAvailable())
        {
            return;
        }
        if (adSession == null)
            return;
        adSession.finish();
        adSession = null;
        firedEvents.clear();
        Logger.d("TELLALIN_OM_MANAGER Session destroyed at [destroySession]");
    }

    /**
     * Native video ad: the impression waits for the loaded event in reportVideoEvent.
     */
    public void registerNativeVideoAd(View adView, List<VerificationResource> verificationScriptResources, ArrayList<View> friendlyObstructions) {
        if (!isOmAvailable())
        {
            return;
        }
        if(!enabled)
            return;
        setUpNative(adView, verificationScriptResources, friendlyObstructions, true);
    }
}
