package com.tellalin.sdk.models.adcampaign;

import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.NumberParser;
import com.tellalin.vast.VastParser;
import com.tellalin.vast.VastParser2;

import java.util.ArrayList;
import java.util.List;

/** A campaign read from a VAST response; its fields come from the parser. */
public class CampaignWrapper extends AdCampaign {

    private VastParser vastParser;
    private List<AdAction> icons = new ArrayList<AdAction>();

    public void setVastParser(VastParser parser) {
        vastParser = parser;
        offerId = parser.adId;
        offerTitle = parser.adTitle;
        if (parser.getMediaFiles().size() > 0) {
            formUrl = parser.getPreferredMediaFile().getContent().trim();
        }
        trackers = parser.trackers;
        videoClickThru = parser.clickThrough != null ? parser.clickThrough : "";
        overlayUrl = parser.overlayUrl != null ? parser.overlayUrl : "";
        overlayDimensionRatio = (float) parser.overlayDimensionRatio;
        gratificationInfo = parser.gratificationInfo;
        gratificationTime = NumberParser.parseInt(parser.gratificationTime, 0);
        webviewBaseUrl = parser.webViewBaseUrl;
        viewabilityAction = parser.viewabilityAction;
        skip = parser.skipOffset >= 0 ? (int) (parser.skipOffset / 1000) : -1;
        vc = (float) parser.vcValue;
        hapticFeedback = parser.hapticFeedback;
        gestureInfo = parser.gestureInfo;
        cpiRule = parser.cpiRules;
        cpiBundle = parser.bundleName;
        coppaEnabled = parser.coppaEnabled;
        omidEnabled = parser.omidEnabled;
        measurementProviderModelList = new ArrayList<>(parser.verifications);
        videoPlacementType = parser.videoPlacementType;
        is360 = parser.is360Video;
        canZoom = parser.canZoom;
        canOpenExternal = parser.canOpenExternal;
        canAutoPlay = parser.canAutoPlay;
        canScroll = parser.canScroll;
        shouldAskPermission = parser.shouldAskPermission;
        if (parser.hasVideoReplay()) {
            replayMode = ReplayMode.REPLAY_MODE_VIDEO;
        }
        if (StringUtils.isNotEmpty(parser.durationText)) {
            videoDuration = VastParser2.parseDuration(parser.durationText).getValue();
        }
    }

    public VastParser getVastParser() {
        return vastParser;
    }

    public VastParser2 getVastData() {
        return vastParser;
    }

    public List<AdAction> getIcons() {
        return icons;
    }

    public void setIcons(List<AdAction> icons) {
        this.icons = icons != null ? icons : new ArrayList<AdAction>();
    }

    @Override
    public boolean isImaAd() {
        return vastParser != null && vastParser.imaTracking;
    }

    @Override
    public String getResponse() {
        return vastParser != null && vastParser.getVastTagUri() != null ? vastParser.getVastTagUri() : "";
    }
}
