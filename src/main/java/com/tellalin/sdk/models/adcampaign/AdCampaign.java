package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.measurement.VerificationResource;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.NumberParser;
import com.tellalin.vast.TrackingEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A campaign the ad server returned: the video (or interstitial creative), its cards, trackers and reward. */
public abstract class AdCampaign implements Serializable {

    public enum ReplayMode {
        REPLAY_MODE_NONE, REPLAY_MODE_VIDEO, REPLAY_MODE_END_CARD
    }

    public boolean isReplay;
    public boolean isClosed;
    public String imageUrl = "";
    public String iconUrl = "";
    public int width;
    public int height;
    public int igaType;
    public String igaFUClickUrl = "";
    public String igaFUClickTracker1 = "";
    public String igaFUClickTracker2 = "";
    public boolean canZoom;
    public boolean canOpenExternal;
    public boolean canAutoPlay = true;
    public boolean canScroll;
    public boolean shouldAskPermission = true;

    protected String formUrl = "";
    protected String offerId = "";
    protected String offerTitle = "";
    protected int videoDuration;
    protected String overlayUrl = "";
    protected float overlayDimensionRatio;
    protected boolean is360;
    protected String videoPlacementType = "";
    protected String creativeFormat = "";
    protected String gratificationInfo = "";
    protected int gratificationTime;
    protected String interstitialCreative = "";
    protected float vc;
    protected String webviewBaseUrl = "";
    protected String viewabilityAction = "";
    protected NielsenData nielsenData;
    protected boolean omidEnabled;
    protected ArrayList<VerificationResource> measurementProviderModelList = new ArrayList<VerificationResource>();
    protected int refreshRate;
    protected List<AdAction> videoExtraActions = new ArrayList<AdAction>();
    /** Seconds after which the video may be skipped; -1 = never. */
    protected int skip = -1;
    protected String videoClickThru = "";
    protected Map<String, List<TrackingEvent>> trackers = new HashMap<String, List<TrackingEvent>>();
    protected String hapticFeedback = "";
    protected String gestureInfo = "";
    protected String cpiRule = "";
    protected String cpiBundle = "";
    protected boolean coppaEnabled;
    protected boolean gratified;
    protected String videoPlaybackStatus = "";
    protected ReplayMode replayMode = ReplayMode.REPLAY_MODE_NONE;
    private final List<AdCard> cards = new ArrayList<AdCard>();

    public String getCampaignFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    /** The cached video file of this campaign, as the network that fetched it saved it. */
    public String getVideoUrl(Context context, String networkName) {
        return FileCache.getCachedFilePath(context, getCampaignFormUrl(), networkName, FileCache.getPvFolder());
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public void setOverlayUrl(String overlayUrl) {
        this.overlayUrl = overlayUrl;
    }

    public float getOverlayDimensionRatio() {
        return overlayDimensionRatio;
    }

    public void setOverlayDimensionRatio(float overlayDimensionRatio) {
        this.overlayDimensionRatio = overlayDimensionRatio;
    }

    public boolean is360() {
        return is360;
    }

    public void setIs360(boolean is360) {
        this.is360 = is360;
    }

    public void setVideoPlacementType(String videoPlacementType) {
        this.videoPlacementType = videoPlacementType;
    }

    public void setCreativeFormat(String creativeFormat) {
        this.creativeFormat = creativeFormat;
    }

    public String getGratificationMessage() {
        return gratificationInfo;
    }

    public void setGratificationInfo(String gratificationInfo) {
        this.gratificationInfo = gratificationInfo;
    }

    public int getGratificationTime() {
        return gratificationTime;
    }

    public void setGratificationTime(int gratificationTime) {
        this.gratificationTime = gratificationTime;
    }

    public String getInterstitialCreative(Context context) {
        return interstitialCreative;
    }

    public void setInterstitialCreative(String interstitialCreative) {
        this.interstitialCreative = interstitialCreative;
    }

    public double getVc() {
        return vc;
    }

    public void setVc(float vc) {
        this.vc = vc;
    }

    public void setVcText(String vcText) {
        vc = (float) NumberParser.parseDouble(vcText, 0);
    }

    public String getInterstitialBaseUrl() {
        return webviewBaseUrl;
    }

    public void setWebviewBaseUrl(String webviewBaseUrl) {
        this.webviewBaseUrl = webviewBaseUrl;
    }

    public String getViewabilityAction() {
        return viewabilityAction;
    }

    public void setViewabilityAction(String viewabilityAction) {
        this.viewabilityAction = viewabilityAction;
    }

    public NielsenData getNielsenInfo() {
        return nielsenData;
    }

    public void setNielsenData(NielsenData nielsenData) {
        this.nielsenData = nielsenData;
    }

    public boolean isOMIDEnabled() {
        return omidEnabled;
    }

    public void setOMIDEnabled(boolean omidEnabled) {
        this.omidEnabled = omidEnabled;
    }

    public ArrayList<VerificationResource> getMeasurementProviderModelList() {
        return measurementProviderModelList;
    }

    public void setMeasurementProviderModelList(ArrayList<VerificationResource> list) {
        measurementProviderModelList = list != null ? list : new ArrayList<VerificationResource>();
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public List<AdAction> getVideoExtraActions() {
        return videoExtraActions;
    }

    public void setVideoExtraActions(List<AdAction> videoExtraActions) {
        this.videoExtraActions = videoExtraActions != null ? videoExtraActions : new ArrayList<AdAction>();
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** The JSON "skip" field, in seconds; empty = not skippable. */
    public void setSkip(String skip) {
        this.skip = StringUtils.isNotEmpty(skip) ? NumberParser.parseInt(skip, -1) : -1;
    }

    public String getVideoClickUrl() {
        return videoClickThru;
    }

    public void setVideoClickThru(String videoClickThru) {
        this.videoClickThru = videoClickThru;
    }

    public Map<String, List<TrackingEvent>> getTrackers() {
        return trackers;
    }

    public void setTrackers(Map<String, List<TrackingEvent>> trackers) {
        this.trackers = trackers != null ? trackers : new HashMap<String, List<TrackingEvent>>();
    }

    public void setHapticFeedback(String hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }

    public String getHapticFeedback() {
        return hapticFeedback;
    }

    public String getGestureInfo() {
        return gestureInfo;
    }

    public void setGestureInfo(String gestureInfo) {
        this.gestureInfo = gestureInfo;
    }

    public void setCPIRule(String cpiRule) {
        this.cpiRule = cpiRule;
    }

    public void setCPIBundle(String cpiBundle) {
        this.cpiBundle = cpiBundle;
    }

    public void setCOPPAEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    public boolean isGratified() {
        return gratified;
    }

    public void setGratified(boolean gratified) {
        this.gratified = gratified;
    }

    /** The viewability record of the playback ("1,0,1": playing or stopped by the viewer's posture). */
    public void setVideoPlaybackStatus(String videoPlaybackStatus) {
        this.videoPlaybackStatus = videoPlaybackStatus;
    }

    public ReplayMode getReplayMode() {
        return replayMode;
    }

    public List<AdCard> getCards() {
        return cards;
    }

    /** The first card of the type (1 start, 2 end), or null. */
    public AdCard getCard(int cardType) {
        for (AdCard card : cards) {
            if (card.getCardType() == cardType) {
                return card;
            }
        }
        return null;
    }

    public boolean isVPAIDAd() {
        return false;
    }

    /** The ad is played by Google IMA in the IMA HTML wrapper (its video is streamed, not cached). */
    public boolean isImaAd() {
        return false;
    }

    /** The raw ad response (VAST XML) for the players that take it whole. */
    public String getResponse() {
        return "";
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public boolean isEnableWebViewZoom() {
        return canZoom;
    }

    public boolean canJSOpenWindowAuto() {
        return canOpenExternal;
    }

    public boolean isMediaPlayNeedGesture() {
        return !canAutoPlay;
    }

    public boolean isShouldAskPermission() {
        return shouldAskPermission;
    }
}
