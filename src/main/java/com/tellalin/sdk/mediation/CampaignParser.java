/*
 * Turns an ad server response into a ready campaign object, with one path for JSON responses and
 * one for VAST XML. parseCampaignResponse reads the JSON and saves its top-level settings through
 * storeSettings. It then builds a WebCampaign from the first entry of "others", using parseCard,
 * parseExtraActions and parseTrackers for the nested parts. parseVastCampaign loads the XML into a
 * VastParser and hands it to buildCampaign, which picks the campaign kind from the parser's flags.
 * Both paths add comma-separated invalid cached offer ids to the shared AdManager.expiredOffers
 * collection. Rejections surface as TellalinException carrying an ErrorCode text, and IN_FEED
 * requests are filtered through isOutStreamFiltered.
 */
package com.tellalin.sdk.mediation;

import android.content.Context;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.partners.AnalyticsTracker;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.ErrorCode;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.enums.VideoType;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.measurement.VerificationResource;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.CalendarEvent;
import com.tellalin.sdk.models.Store;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.models.adcampaign.CampaignFactory;
import com.tellalin.sdk.models.adcampaign.StaticCard;
import com.tellalin.sdk.models.adcampaign.VpaidCampaign;
import com.tellalin.sdk.models.adcampaign.CampaignWrapper;
import com.tellalin.sdk.models.adcampaign.WebCampaign;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.utils.CampaignCardUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.DurationUtils;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.CampaignHelper;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.VastParser;
import com.tellalin.vast.VastParser2;
import com.tellalin.vast.TrackingEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CampaignParser processes the response string from the server and creates
 * the necessary AdCampaign classes and adds trackers to them and returns the campaign.
 */
public final class CampaignParser {

    /**
     * @param vastParser the VastParser object that was built by parsing the
     *                   vast xml response
     * @return an AdCampaign object that is built from the VastParser object
     * @throws Exception if the ad is invalid or some other error occurs
     */
    private static AdCampaign buildCampaign(final VastParser vastParser, final Context context, final AdConfig adConfig) throws Exception {
        // Every branch below either assigns this or throws, so the return at the end always sees a
        // built campaign; declaring it here lets the try block in the last branch assign it.
        AdCampaign campaign;

        // The offer id check runs before anything else, so a response without an ad id is rejected
        // with ERROR_INVALID_OFFER even if it has media files, IMA or VPAID content.
        if (GeneralUtils.isNotEmpty(vastParser.adId)) {
            Logger.i("Current offer id: " + vastParser.adId);
        } else {
            Logger.e("Invalid offer id !");
            throw new TellalinException(ErrorCode.ERROR_INVALID_OFFER.toString());
        }
        // This block only writes each tracker URL to the tracker log, grouped by event key,
        // between Begin and End markers; the parser's map is read but not changed.
        if (vastParser.trackers != null && vastParser.trackers.size() > 0) {
            Logger.logTracker("Trackers:Begin");
            for (String key : vastParser.trackers.keySet()) {
                for (int i = 0; i < vastParser.trackers.get(key).size(); i++) {
                    String url = vastParser.trackers.get(key).get(i).getUrl();
                    Logger.logTracker("Trackers:" + key + ":" + url.trim());
                }
            }
            Logger.logTracker("Trackers:End");
        }

        // Branch order decides the campaign kind: IMA first, then JS VPAID, then the media-file
        // check, so an IMA or VPAID response is accepted without any media file.
        if (vastParser.imaTracking) {
            // IN_FEED requests cannot play IMA, so they are rejected with the outstream error
            // before any campaign object is created.
            if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                Logger.e("IMA Not supported for OutStream");
                throw new TellalinException(ErrorCode.ERROR_INVALID_CAMPAIGN_OUTSTREAM.toString());
            }
            // IMA ads use the same campaign type as plain VAST ads
            campaign = (CampaignWrapper) CampaignFactory.create(0);
            ((CampaignWrapper) campaign).setVastParser(vastParser);
        } else if (vastParser.jsVpaidPresent) {
            // VPAID is rejected for IN_FEED in the same way and with the same error code as IMA.
            if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                Logger.e("VPAID Not supported for OutStream");
                throw new TellalinException(ErrorCode.ERROR_INVALID_CAMPAIGN_OUTSTREAM.toString());
            }
            // The VPAID campaign is marked both ready and required straight away, since the JS
            // VPAID flag already confirmed the creative is present.
            campaign = (VpaidCampaign) CampaignFactory.create(1);
            ((VpaidCampaign) campaign).setVastParser(vastParser);
            ((VpaidCampaign) campaign).setVpaidReady(true);
            ((VpaidCampaign) campaign).setVpaidRequired(true);
            // The Moat partner id is copied only when the analytics name matches "MOATANALYTICS"
            // exactly, case included; otherwise no partner id is set.
            if ("MOATANALYTICS".equals(vastParser.analytics)) {
                ((VpaidCampaign) campaign).setMoatPartnerId(vastParser.analyticsKey);
            }
        } else if (vastParser.getMediaFiles() == null || vastParser.getMediaFiles().isEmpty() || vastParser.getMediaFiles().get(0) == null || !GeneralUtils.isNotEmpty(vastParser.getMediaFiles().get(0).getContent())) {
            // This runs when the media list is null or empty, when its first entry is null, or
            // when that entry has empty content. Only the first media file is checked.
            Logger.e("No Campaign Available !");
            throw new TellalinException(ErrorCode.ERROR_NO_CAMPAIGN.toString());
        } else {
            // Any failure while building the plain VAST campaign becomes ERROR_CREATE_VAST.
            // TellalinExceptions thrown on purpose inside, such as the outstream and 360 checks,
            // are rethrown unchanged by the catch below.
            try {
                campaign = (CampaignWrapper) CampaignFactory.create(0);
                ((CampaignWrapper) campaign).setVastParser(vastParser);
                // Analytics tracking and Nielsen data both read from the campaign, so they run
                // after setVastParser has attached the parser.
                AnalyticsTracker.trackCampaign((CampaignWrapper) campaign);
                attachNielsenData((CampaignWrapper) campaign);
                ((CampaignWrapper) campaign).setIcons(vastParser.icons);

                // CampaignHelper fills in extra actions only when the list is empty, so a campaign
                // that already has actions keeps them.
                if (((CampaignWrapper) campaign).getVideoExtraActions().size() == 0) {
                    CampaignHelper.populateExtraActions((CampaignWrapper) campaign);
                }
                // Image and HTML cards are added only when companion ads exist, while custom cards
                // are always attempted. Both run before the outstream filter, because any card
                // makes an IN_FEED campaign invalid.
                if (vastParser.companionAds.size() > 0)
                {
                    CampaignCardUtils.addImageAndHtmlCards((CampaignWrapper) campaign);
                }
                CampaignCardUtils.addCustomCards((CampaignWrapper) campaign);

                // The outstream filter must run last, after cards, icons and extra actions are
                // attached, so that everything it checks is already in place.
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                    boolean filter = isOutStreamFiltered(campaign, adConfig);
                    if (filter) {
                        throw new TellalinException(ErrorCode.ERROR_INVALID_CAMPAIGN_OUTSTREAM.toString());
                    }
                }
                // A 360 campaign is accepted only when the 360 extension library can be loaded;
                // otherwise it fails with ERROR_INVALID_CAMPAIGN_360.
                if (((CampaignWrapper) campaign).is360()) {
                    if (!isVr360Available()) {
                        throw new TellalinException(ErrorCode.ERROR_INVALID_CAMPAIGN_360.toString());
                    }
                }
            } catch (Exception e) {
                // TellalinExceptions carry a specific ErrorCode already, so they pass through
                // instead of being flattened to ERROR_CREATE_VAST.
                if (e instanceof TellalinException) {
                    throw e;
                }
                Logger.printStackTrace("Vast Ad Creation failed", e);
                // Other exceptions are logged with their stack trace and replaced by the generic
                // VAST creation error.
                throw new TellalinException(ErrorCode.ERROR_CREATE_VAST.toString());
            }
        }
        return campaign;
    }

    /**
     * Builds a card using the json object passed to it
     *
     * @param jsonObject the json containing the card's details as string
     * @return an AdCard object containing the built card.
     */
    private static AdCard parseCard(final JSONObject jsonObject) {
        // A card is always returned, even when parsing fails partway. The caller keeps it only if
        // its URL is non-empty, so a card whose URL was set before a later failure is still kept,
        // with whatever trackers were parsed so far.
        AdCard card = new StaticCard();

        try {
            // optString with an empty default turns each missing key into "", so the emptiness
            // checks below treat absent and blank values the same way.
            String id = (jsonObject.optString("id", "")).trim();
            String duration = jsonObject.optString("duration", "");
            String url = jsonObject.optString("url", "").trim();
            String creativeType = jsonObject.optString("creativeType", "").trim();
            String type = jsonObject.optString("type", "").trim();
            // Every other field depends on a non-empty URL; without one the card is returned
            // unfilled and the caller drops it.
            if (GeneralUtils.isNotEmpty(url)) {
                card.setUrl(url);
                card.setId(id);
                card.setCreativeType(creativeType);
                // The raw duration string is converted by DurationUtils.parseDuration; its format
                // rules live there.
                card.setDuration(DurationUtils.parseDuration(duration));

                // The fallback URL and prefetch threshold are read only when a creative type was
                // given and getType(), read after setCreativeType, returns 2. The threshold
                // defaults to 100 when the key is missing.
                if (GeneralUtils.isNotEmpty(creativeType) && 2 == card.getType()) {
                    card.setFallbackUrl(jsonObject.optString("fallback_url", "").trim());
                    card.setPrefetchThreshold(jsonObject.optInt("prefetch_threshold", 100));
                }

                // The "calendar" match ignores case. Each event field is read as a trimmed string
                // that defaults to "", so missing fields become empty values rather than nulls.
                if (GeneralUtils.isNotEmpty(type) && "calendar".equalsIgnoreCase(type)) {
                    CalendarEvent calendarEvent = new CalendarEvent();
                    calendarEvent.setTitle(jsonObject.optString("title", "").trim());
                    calendarEvent.setDescription(jsonObject.optString("description", "").trim());
                    calendarEvent.setFrequencyCount(jsonObject.optString("frequency_count", "").trim());
                    calendarEvent.setFrequency(jsonObject.optString("frequency", "").trim());
                    calendarEvent.setStartTime(jsonObject.optString("start_time", "").trim());
                    calendarEvent.setEndTime(jsonObject.optString("end_time", "").trim());
                    card.setCalendarEvent(calendarEvent);
                }

                // Click, view and tracking-event lists are all put into this map taken from the
                // card. A later put with the same key replaces an earlier list.
                Map<String, List<TrackingEvent>> trackers = card.getTrackers();
                String keyClicks = "clicks";
                // "clicks" holds an object: optString returns its JSON text, which is parsed again
                // here. It yields the click-through URL, plus the "clickTracking" array filed
                // under the end-card click event name.
                String clicks = jsonObject.optString(keyClicks).trim();
                if (GeneralUtils.isNotEmpty(clicks)) {
                    JSONObject clicksJson = new JSONObject(clicks);
                    card.setClickThrough(clicksJson.optString("clickThrough").trim());
                    // The clicks variable is reused to hold the clickTracking array text, which is
                    // parsed as its own JSONArray.
                    clicks = clicksJson.optString("clickTracking").trim();
                    if (GeneralUtils.isNotEmpty(clicks)) {
                        JSONArray jsonArray = new JSONArray(clicks);
                        List<TrackingEvent> trackerList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element becomes one TrackingEvent; these click URLs are
                            // passed without trimming.
                            trackerList.add(new TrackingEvent(jsonArray.optString(i)));
                        }
                        trackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_CLICK.getDescription(), trackerList);
                    }
                }

                String key = "creativeView";
                // "creativeView" is a JSON array of URLs stored under the end-card view event
                // name, replacing any earlier list under that key.
                String creativeView = jsonObject.optString(key).trim();
                if (GeneralUtils.isNotEmpty(creativeView)) {
                    JSONArray jsonArray = new JSONArray(creativeView);
                    List<TrackingEvent> trackerList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        trackerList.add(new TrackingEvent(jsonArray.optString(i)));
                    }
                    trackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_VIEW.getDescription(), trackerList);
                }

                String keyTrack = "trackingEvents";
                // Each key of the "trackingEvents" object whose value is an array becomes an entry
                // with that key as the event name. For example, {"start":["a","b"],"x":"y"} adds
                // "start" with two trimmed events and skips "x" because it is not an array.
                String tracking = jsonObject.optString(keyTrack).trim();
                if (GeneralUtils.isNotEmpty(tracking)) {
                    JSONObject trackingJson = new JSONObject(tracking);

                    // Now for every field in tracker
                    for (Iterator iterator = trackingJson.keys(); iterator.hasNext(); ) {
                        String trackerName = iterator.next().toString();
                        JSONArray jsonTrackerArray = trackingJson.optJSONArray(trackerName);
                        if (jsonTrackerArray != null) {
                            List<TrackingEvent> trackerList = new ArrayList<>();

                            for (int i = 0; i < jsonTrackerArray.length(); i++) {
                                trackerList.add(new TrackingEvent(jsonTrackerArray.optString(i).trim()));
                            }
                            trackers.put(trackerName, trackerList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parsing errors, including malformed nested JSON, are only logged, and the card is
            // returned as built so far.
            Logger.printStackTrace("parsing card failed", e);
        }
        return card;
    }

    /**
     * Parses the campaign response to form the WebCampaign, sets the trackers and retrns WebCampaign.
     *
     * @param campaignResponse the response to parse
     * @return the constructed WebCampaign object
     * @throws Exception if the response is invalid or some other error occurs
     */
    public static WebCampaign parseCampaignResponse(final String campaignResponse, final Context context, final AdNetworkInfo networkInfo, final AdConfig adConfig) throws Exception {
        WebCampaign campaign;

        try {
            // A response that is not a JSON object throws JSONException, which the outer catch
            // turns into ERROR_INVALID_DATA.
            JSONObject campaignJsonObject = new JSONObject(campaignResponse);

            String status = campaignJsonObject.optString("status");
            String message = campaignJsonObject.optString("message");
            // getJSONArray throws when "others" is missing or is not an array. That failure also
            // becomes ERROR_INVALID_DATA, and it happens before any settings are stored.
            JSONArray others = campaignJsonObject.getJSONArray("others");

            // Settings are saved before the status is checked, so a response that carries no ad
            // still updates the stored configuration. Passing true keeps the stored border image
            // URL when no interstitial frame is sent.
            storeSettings(context, campaignJsonObject, true);

            try {
                // For example "a,,b" splits into "a", "", "b", and only "a" and "b" are added to
                // the expired set. Failures in this block are logged and never stop parsing.
                String cachedIds = (campaignJsonObject.optString("invalid_cached_offerids", "")).trim();
                if (StringUtils.isNotEmpty(cachedIds)) {
                    List<String> ids = Arrays.asList(cachedIds.split("\\,"));
                    for (String id : ids) {
                        if (StringUtils.isNotEmpty(id)) {
                            AdManager.expiredOffers.add(id);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.printStackTrace("Could not handle expired offers", e);
            }

            // An empty "others" array is treated like a server refusal: the response's message
            // becomes the exception text.
            if (others != null && others.length() > 0) {
                if (others.length() > 0) {
                    // Only the first entry is used. A non-object entry fails this cast and is
                    // reported as ERROR_UNKNOWN by the outer catch.
                    JSONObject campaignResponseObject = (JSONObject) others.get(0);

                    // Parse the campaign type
                    campaign = (WebCampaign) CampaignFactory.create(2);
                    // Only status "1" yields a campaign; any other value throws with the server's
                    // message, at the else branch near the end.
                    if ("1".equalsIgnoreCase(status)) {
                        // For the Tellalin network a form URL is required only when the form type
                        // is "video"; for any other network it is always required. A missing
                        // required URL gives ERROR_NO_CAMPAIGN.
                        String campaignFormType = campaignResponseObject.optString("campaign_form_type").trim();
                        String campaignFormUrl = (campaignResponseObject.optString("campaign_form_url", "")).trim();
                        if (networkInfo.isTellalinNetwork()) {
                            if ("video".equalsIgnoreCase(campaignFormType)) {
                                if (GeneralUtils.isNotEmpty(campaignFormUrl)) {
                                    campaign.setFormUrl(campaignFormUrl);
                                } else {
                                    throw new TellalinException(ErrorCode.ERROR_NO_CAMPAIGN.toString());
                                }
                            }
                        } else {
                            if (GeneralUtils.isNotEmpty(campaignFormUrl)) {
                                campaign.setFormUrl(campaignFormUrl);
                            } else {
                                throw new TellalinException(ErrorCode.ERROR_NO_CAMPAIGN.toString());
                            }
                        }

                        // Only Tellalin network responses need an offer id. Its video_time is
                        // parsed by VastParser.parseDuration, and the value of the result is
                        // stored as the video duration.
                        if (networkInfo.isTellalinNetwork()) {
                            String offerId = campaignResponseObject.optString("offer_id").trim();
                            Logger.i("Current offer id: " + offerId);
                            if (GeneralUtils.isNotEmpty(offerId)) {
                                campaign.setOfferId(offerId);
                                String title = (campaignResponseObject.optString("offer_title", "")).trim();
                                campaign.setOfferTitle(title);
                            } else {
                                throw new TellalinException(ErrorCode.ERROR_INVALID_OFFER.toString());
                            }
                            campaign.setVideoDuration(VastParser.parseDuration(campaignResponseObject.optString("video_time", "").trim()).getValue());
                        }

                        // Overlay URL, overlay ratio, 360 flag and placement type are optional,
                        // defaulting to "", 0, false and "" when absent.
                        String overlay = campaignResponseObject.optString("overlay_url", "");
                        campaign.setOverlayUrl(overlay);
                        float ratio = (float) campaignResponseObject.optDouble("overlay_dimension_ratio", 0);
                        campaign.setOverlayDimensionRatio(ratio);
                        boolean is360 = campaignResponseObject.optBoolean("Is360Video", false);
                        campaign.setIs360(is360);
                        String videoPlacementType = campaignResponseObject.optString("VideoPlacementType", "");
                        campaign.setVideoPlacementType(videoPlacementType);

                        String key_cards = "cards";
                        // "cards" is parsed from its JSON text. A non-object entry gives null
                        // here, and parseCard's own catch logs the failure, so the card goes
                        // through the same URL check below.
                        String cards = campaignResponseObject.optString(key_cards, "").trim();
                        if (GeneralUtils.isNotEmpty(cards)) {
                            JSONArray cardsJson = new JSONArray(cards);
                            AdCard card;
                            JSONObject cardJson;

                            for (int i = 0; i < cardsJson.length(); i++) {
                                cardJson = cardsJson.optJSONObject(i);
                                card = parseCard(cardJson);
                                // Cards without a URL are dropped, so the campaign's card list
                                // holds only cards that have a URL.
                                if (GeneralUtils.isNotEmpty(card.getUrl())) {
                                    campaign.getCards().add(card);
                                }
                            }
                        }

                        // When no creative format is sent, the campaign is treated as MRAID.
                        String creativeFormat = (campaignResponseObject.optString("creative_format", "MRAID")).trim();
                        campaign.setCreativeFormat(creativeFormat);

                        String gratificationInfo = (campaignResponseObject.optString("gratification_info", "")).trim();
                        campaign.setGratificationInfo(gratificationInfo);

                        // A missing gratification_time becomes 0 through optInt's default.
                        int gratificationTime = campaignResponseObject.optInt("gratification_time");
                        campaign.setGratificationTime(gratificationTime);

                        // Interstitials need a non-empty creative, or they throw "Invalid
                        // Interstitial !". That exception passes through the outer catch unchanged
                        // because it is a TellalinException.
                        if ("interstitial".equalsIgnoreCase(campaignFormType)) {
                            String interstitial = campaignResponseObject.optString("interstitial_creative").trim();
                            if (GeneralUtils.isNotEmpty(interstitial)) {
                                // The session placeholder is replaced through a regex, hence the
                                // escaped brackets. When no session id exists it is replaced with
                                // an empty string.
                                if (interstitial.contains("[TELLALIN_SESSION_ID]")) {
                                    UUID uuid = SessionManager.getSessionId();
                                    interstitial = interstitial.replaceAll("\\[TELLALIN_SESSION_ID\\]", (uuid != null ? uuid.toString() : ""));
                                }
                                campaign.setInterstitialCreative(interstitial);
                                // Non-rewarded interstitials have their virtual currency forced to
                                // 0.
                                if (!adConfig.isRewarded) {
                                    campaign.setVc(0.0F);
                                }
                            } else {
                                Logger.d("Invalid interstitial : " + interstitial);
                                throw new TellalinException("Invalid Interstitial !");
                            }
                        }

                        // The base URL and the viewability action below are set only when present,
                        // so the campaign's own defaults stay in place otherwise.
                        String webviewBaseUrl = campaignResponseObject.optString("webview_base_url").trim();
                        if (GeneralUtils.isNotEmpty(webviewBaseUrl)) {
                            campaign.setWebviewBaseUrl(webviewBaseUrl);
                        }

                        String viewabilityAction = campaignResponseObject.optString("viewability_action").trim();
                        if (GeneralUtils.isNotEmpty(viewabilityAction)) {
                            campaign.setViewabilityAction(viewabilityAction);
                        }

                        // The raw response object is passed along so the analytics tracker can
                        // read its own keys from it.
                        AnalyticsTracker.trackCampaign(campaign, campaignResponseObject);

                        try {
                            // Nielsen data is attached only when key, URL, ci and ca are all
                            // non-empty; creative and placement ids may be empty. Errors here are
                            // logged without failing the campaign.
                            String nielsenKey = campaignResponseObject.optString("nielsen_key").trim();
                            String nielsenUrl = campaignResponseObject.optString("nielsen_url").trim();
                            String nielsenCi = campaignResponseObject.optString("nielsen_ci").trim();
                            String nielsenCa = campaignResponseObject.optString("nielsen_ca").trim();
                            String nielsenCreativeId = campaignResponseObject.optString("nielsen_creative_id").trim();
                            String nielsenPlacementId = campaignResponseObject.optString("nielsen_placement_id").trim();
                            if (GeneralUtils.isNotEmpty(nielsenKey) && GeneralUtils.isNotEmpty(nielsenUrl) && GeneralUtils.isNotEmpty(nielsenCi)
                                    && GeneralUtils.isNotEmpty(nielsenCa)) {
                                NielsenData nielsenData = new NielsenData();
                                nielsenData.setCa(nielsenCa);
                                nielsenData.setCi(nielsenCi);
                                nielsenData.setKey(nielsenKey);
                                nielsenData.setUrl(nielsenUrl);
                                nielsenData.setCreativeId(nielsenCreativeId);
                                nielsenData.setPlacementId(nielsenPlacementId);
                                campaign.setNielsenData(nielsenData);
                            }
                        } catch (Exception e) {
                            Logger.printStackTrace("Could not parse Nielsen data", e);
                        }

                        // OM SDK changes
                        campaign.setOMIDEnabled((campaignResponseObject.optString("isOMIDEnabled").equals("1")));
                        // Each "omid_vendors" element must be a JSON object. A non-object fails
                        // the cast, and the outer catch reports ERROR_UNKNOWN.
                        JSONArray verificationResourcesArray = campaignResponseObject.optJSONArray("omid_vendors");
                        if (verificationResourcesArray != null) {
                            ArrayList<VerificationResource> resourceModels = new ArrayList<>();
                            for (int i = 0; i < verificationResourcesArray.length(); i++) {
                                JSONObject verificationResourceObject = (JSONObject) verificationResourcesArray.get(i);
                                VerificationResource verificationResourceModel = new VerificationResource(verificationResourceObject);
                                resourceModels.add(verificationResourceModel);
                            }
                            campaign.setMeasurementProviderModelList(resourceModels);
                        }
                        // For in-game branding the image, icon, size and click fields are read
                        // straight into the campaign. Only the first URL of each click tracker
                        // array is kept.
                        if ("in_game_branding".equalsIgnoreCase(campaignFormType)) {
                            campaign.imageUrl = campaignResponseObject.optString("image_url").trim();
                            campaign.iconUrl = campaignResponseObject.optString("icon_url").trim();
                            campaign.width = campaignResponseObject.optInt("width", 0);
                            campaign.height = campaignResponseObject.optInt("height", 0);
                            campaign.igaType = campaignResponseObject.optInt("iga_type", 0);
                            campaign.igaFUClickUrl = campaignResponseObject.optString("click_thru_url").trim();
                            JSONArray click1Url = campaignResponseObject.optJSONArray("iga_fu_click1_urls");
                            if (click1Url != null && click1Url.length() > 0) {
                                campaign.igaFUClickTracker1 = click1Url.optString(0);
                            }
                            JSONArray click2Url = campaignResponseObject.optJSONArray("iga_fu_click2_urls");
                            if (click2Url != null && click2Url.length() > 0) {
                                campaign.igaFUClickTracker2 = click2Url.optString(0);
                            }
                        }


                        // The banner refresh rate arrives in seconds and is stored in
                        // milliseconds: "30" becomes 30000. A non-numeric value is logged and the
                        // campaign keeps its default rate.
                        if (networkInfo.getAdFormat() == AdFormat.BANNER.getValue()) {
                            try {
                                String refreshRate = campaignResponseObject.optString("banner_refresh_rate").trim();
                                if (GeneralUtils.isNotEmpty(refreshRate)) {
                                    campaign.setRefreshRate(Integer.parseInt(refreshRate) * 1000);
                                }
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }

                        try {
                            // Extra actions use the campaign's offer id, which this method sets
                            // only for the Tellalin network. Failed action parsing is logged and
                            // leaves the actions unset.
                            String actions = campaignResponseObject.optString("extra_actions").trim();
                            List<AdAction> extraActions;
                            if (GeneralUtils.isNotEmpty(actions)) {
                                extraActions = parseExtraActions(campaign.getOfferId(), actions);
                            } else {
                                extraActions = new ArrayList<AdAction>();
                            }
                            campaign.setVideoExtraActions(extraActions);
                        } catch (Exception e) {
                            Logger.printStackTrace("Failed To Parse Actions !", e);
                        }

                        campaign.setSkip(campaignResponseObject.optString("skip", "").trim());
                        // The virtual currency text is read only for rewarded requests and
                        // defaults to "0".
                        if (adConfig.isRewarded) {
                            campaign.setVcText(campaignResponseObject.optString("vc", "0").trim());
                        }

                        campaign.setVideoClickThru(campaignResponseObject.optString("video_click_thru", "").trim());

                        try {
                            // Parsed trackers are installed through setTrackers; a parse failure
                            // is logged and the campaign keeps its existing trackers.
                            campaign.setTrackers(parseTrackers(campaignResponseObject));
                        } catch (Exception e) {
                            Logger.printStackTrace("Failed To Parse Trackers !", e);
                        }
                        campaign.setHapticFeedback(campaignResponseObject.optString("HapticFeedback", "").trim());
                        campaign.setGestureInfo(campaignResponseObject.optString("GestureInfo", "").trim());
                        List<TrackingEvent> trackerList;
                        try {
                            // The CPI filter URLs are added through getTrackers after setTrackers
                            // has run. They are filed under the CPI_FILTER event name; the CPI
                            // rule and bundle name are set only when non-empty.
                            String cpi = campaignResponseObject.optString("cpiFilter_urls", "");
                            if (GeneralUtils.isNotEmpty(cpi)) {
                                JSONArray jsonArray = new JSONArray(cpi);
                                trackerList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    trackerList.add(new TrackingEvent(jsonArray.optString(i).trim()));
                                }
                                campaign.getTrackers().put(TellalinEvents.CPI_FILTER.getDescription(), trackerList);
                            }
                            cpi = campaignResponseObject.optString("cpi_rules", "");
                            if (GeneralUtils.isNotEmpty(cpi)) {
                                campaign.setCPIRule(cpi.trim());
                            }
                            cpi = campaignResponseObject.optString("bundle_name", "");
                            if (GeneralUtils.isNotEmpty(cpi)) {
                                campaign.setCPIBundle(cpi.trim());
                            }
                        } catch (Throwable throwable) {
                            // Any Throwable in the CPI block, errors included, is logged so the
                            // campaign is still returned.
                            Logger.printStackTrace(throwable);
                        }
                        // The outstream filter runs after cards, overlay, actions and gesture info
                        // are all set, because each of them makes an IN_FEED campaign invalid.
                        if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                            boolean filter = isOutStreamFiltered(campaign, adConfig);
                            if (filter) {
                                throw new TellalinException(ErrorCode.ERROR_INVALID_CAMPAIGN_OUTSTREAM.toString());
                            }
                        }

                        campaign.setCOPPAEnabled(campaignResponseObject.optBoolean("coppa_enabled", false));

                        // The web view flags change only when "additional_web_settings" is
                        // present. Inside it, autoplay and ask-permission default to true and the
                        // rest to false.
                        JSONObject additionalWebSettings = campaignResponseObject.optJSONObject("additional_web_settings");
                        if (additionalWebSettings != null) {
                            campaign.canZoom = additionalWebSettings.optBoolean("can_zoom", false);
                            campaign.canOpenExternal = additionalWebSettings.optBoolean("can_open_external", false);
                            campaign.canAutoPlay = additionalWebSettings.optBoolean("can_autoPlay", true);
                            campaign.canScroll = additionalWebSettings.optBoolean("can_scroll", false);
                            campaign.shouldAskPermission = additionalWebSettings.optBoolean("should_ask_permission", true);
                        }
                    } else {
                        // For a status other than "1", the server's message is logged and becomes
                        // the exception text.
                        Logger.i(message);
                        throw new TellalinException(message);
                    }
                } else {
                    campaign = null;
                }
            } else {
                Logger.i(message);
                throw new TellalinException(message);
            }
        } catch (JSONException jsonEx) {
            // Any JSON error not caught by an inner block, such as malformed cards, lands here and
            // becomes ERROR_INVALID_DATA.
            Logger.printStackTrace("JSON Error", jsonEx);
            throw new TellalinException(ErrorCode.ERROR_INVALID_DATA.toString());
        } catch (Throwable e) {
            // This catch also takes Errors. TellalinExceptions keep their code; everything else
            // becomes ERROR_UNKNOWN.
            Logger.printStackTrace(e);
            if (e instanceof TellalinException) {
                throw e;
            }
            throw new TellalinException(ErrorCode.ERROR_UNKNOWN.toString());
        }
        return campaign;
    }

    /**
     * Parses a json array to create and return the ad actions array.
     *
     * @param offerId the offer id set on every action
     * @param actions the json string representing the actions
     * @return the list containing the ad actions
     * @throws Exception if the format of the actions is not valid
     */
    public static List<AdAction> parseExtraActions(
            final String offerId, final String actions) throws Exception {
        AdAction action;
        JSONArray array, clickTrackers;
        List<AdAction> list;
        JSONObject jsonObject;

        list = new ArrayList<>();
        // Invalid JSON throws to the caller; parseCampaignResponse logs it and continues without
        // actions.
        array = new JSONArray(actions);

        Logger.logTracker("Extra Trackers:Begin");
        for (int i = 0; i < array.length(); i++) {
            // A non-object element makes optJSONObject return null, and the next call then throws,
            // failing the whole list.
            jsonObject = array.optJSONObject(i);
            action = new AdAction();

            action.setAction(jsonObject.optString("action"));
            action.setIcon(jsonObject.optString("icon"));

            String keyClick = "click_tracker";
            // "click_tracker" holds a JSON array of URLs. The URLs are stored as given and only
            // trimmed in the log line.
            String clickContent = jsonObject.optString(keyClick);
            if (GeneralUtils.isNotEmpty(clickContent)) {
                clickTrackers = new JSONArray(clickContent);
                for (int j = 0; j < clickTrackers.length(); j++) {
                    action.getClickTrackers().add(new TrackingEvent(clickTrackers.optString(j)));
                    Logger.logTracker("Extra Trackers::" + clickTrackers.optString(j).trim());
                }
            }
            // Every action in the list gets the same offer id, even an empty or null one.
            action.setOfferId(offerId);
            list.add(action);
        }
        Logger.logTracker("Extra Trackers:End");

        return list;
    }

    /**
     * Copies the response's top-level settings into the persistent Store. Most keys are written on
     * every call, so a missing int key writes 0 or its default and replaces the stored value. The
     * flag decides whether a missing interstitial frame keeps or clears the border image URL.
     */
    static void storeSettings(Context context, JSONObject campaignJsonObject, boolean shouldStoreFrame9SliceParams) {
        Store store = TellalinStorage.getStore(context);

        // Strore video cache ttl value
        int videoCacheTtl = campaignJsonObject.optInt("video_cache_ttl", 3);
        store.setVideoCacheTtl(videoCacheTtl);

        // Store max cached videos
        String maxCachedVideos = campaignJsonObject.optString("max_cached_videos", "3").trim();
        // An explicit blank value is skipped, which keeps the previously stored maximum.
        if (GeneralUtils.isNotEmpty(maxCachedVideos)) {
            store.setMaxCachedVideos(maxCachedVideos);
        }

        // Store notification pull frequency
        int notificationPullFrequency = campaignJsonObject.optInt("notification_pull_frequency");
        // A missing key writes 0, as with the other optInt reads that have no default.
        store.setNotificationPullFrequency(notificationPullFrequency);

        String branding = campaignJsonObject.optString("branding", "").trim();
        store.setBranding(branding);

        // Strore Skip confirm persona params
        int skipConfirmShowDialog = campaignJsonObject.optInt("skip_confirm_show_dialog");
        store.setSkipConfirmShowDialog(skipConfirmShowDialog);

        String skipConfirmMessage = campaignJsonObject.optString("skip_confirm_message", "").trim();
        store.setSkipConfirmMessage(skipConfirmMessage);

        String skipConfirmYesLabel = campaignJsonObject.optString("skip_confirm_yes_label", "").trim();
        store.setSkipConfirmYesLabel(skipConfirmYesLabel);

        String skipConfirmNoLabel = campaignJsonObject.optString("skip_confirm_no_label", "").trim();
        store.setSkipConfirmNoLabel(skipConfirmNoLabel);

        String skipConfirmTimerMessage = campaignJsonObject.optString("skip_confirm_timer_message", "").trim();
        store.setSkipConfirmTimerMessage(skipConfirmTimerMessage);

        String incentMessage = campaignJsonObject.optString("incent_message", "").trim();
        store.setIncentMessage(incentMessage);

        int showMute = campaignJsonObject.optInt("show_mute");
        store.setShowMute(showMute);

        // VPAID VIDEO settings, Store url of VPAID videos background image
        String misc1 = campaignJsonObject.optString("vpaid_background_image", "").trim();
        store.setVpaidBackgroundImage(misc1);

        // Viewabilty changes
        boolean viewability = campaignJsonObject.optBoolean("track_viewability", false);
        store.setTrackViewability(viewability);

        // When the key is missing, the viewability pause duration defaults to 120.
        int viewabilityPauseDuration = campaignJsonObject.optInt("viewablity_pause_duration", 2 * 60);
        store.setViewabilityPauseDuration(viewabilityPauseDuration);

        // Unlike the other strings, this text is not trimmed and defaults to "Video Paused".
        String viewabilityText = campaignJsonObject.optString("viewability_text", "Video Paused");
        store.setViewabilityText(viewabilityText);

        // Back disable flag
        int backDisableFlag = campaignJsonObject.optInt("back_disable_flag", 0);
        store.setBackDisableFlag(backDisableFlag);

        // Configure http timeout
        int http_timeout = campaignJsonObject.optInt("http_requests_timeout");
        // A missing or zero timeout leaves the stored timeout unchanged rather than writing 0.
        if (http_timeout != 0) {
            store.setHttpTimeout(http_timeout);
        }

        // Collect Feedback Config
        int collectFeedback = campaignJsonObject.optInt("collect_feedback");
        store.setCollectFeedback(collectFeedback);

        String htmlPath = campaignJsonObject.optString("html_wrapper_path", "").trim();
        store.setHtmlWrapperPath(htmlPath);

        String mraidPath = campaignJsonObject.optString("mraid_android_path", "").trim();
        store.setMraidAndroidPath(mraidPath);

        // The feedback path changes only when the key exists, so an absent key keeps the stored
        // path while a blank value clears it.
        if (campaignJsonObject.has("feedback_html_path")) {
            String feedbackHtmlPath = campaignJsonObject.optString("feedback_html_path", "").trim();
            store.setFeedbackHtmlPath(feedbackHtmlPath);
        }

        String omJsServicePath = campaignJsonObject.optString("om_js_service_path", "").trim();
        store.setOmJsServicePath(omJsServicePath);

        String vpaidHtmlPath = campaignJsonObject.optString("vpaid_html_wrapper_path", "").trim();
        store.setVpaidHtmlWrapperPath(vpaidHtmlPath);

        int fetchInterval = campaignJsonObject.optInt("category_fetch_interval");
        store.setCategoryFetchInterval(fetchInterval);

        String gt_res_and = campaignJsonObject.optString("gt_res_and");
        // This value is written through Store.getInstance(context) rather than the local store
        // reference used everywhere else.
        Store.getInstance(context).setGestureDataZipUrl(gt_res_and);

        int gestureInterval = campaignJsonObject.optInt("gesture_fetch_interval");
        store.setGestureFetchInterval(gestureInterval);

        String csv = campaignJsonObject.optString("blocked_category").trim();
        store.setBlockedCategory(csv);

        String frameInfo = campaignJsonObject.optString("interstitial_frame").trim();
        // Four outcomes are possible. A valid frame stores its five values and returns. An invalid
        // frame is logged and falls through to clear the border image URL. With no frame and the
        // flag true, the method returns with the frame values untouched. With no frame and the
        // flag false, the border URL is cleared.
        if (StringUtils.isNotEmpty(frameInfo)) {
            try {
                JSONObject frameJSON = new JSONObject(frameInfo);
                String borderImageUrl = frameJSON.optString("border_image_url");
                store.setBorderImageUrl(borderImageUrl);

                String closeButtonUrl = frameJSON.optString("close_button_url");
                store.setCloseButtonUrl(closeButtonUrl);

                String frame9SliceParams = frameJSON.optString("frame_9_slice_params");
                store.setFrame9SliceParams(frame9SliceParams);

                String padding = frameJSON.optString("padding");
                store.setPadding(padding);

                String background_color = frameJSON.optString("background_color");
                store.setBackgroundColor(background_color);
                return;
            } catch (Exception e) {
                Logger.printStackTrace("Could not parse interstitial frame data ", e);
            }
        } else if (shouldStoreFrame9SliceParams) {
            return;
        }
        // Only the border image URL is reset here; close button, slice parameters, padding and
        // background keep their stored values.
        store.setBorderImageUrl("");
    }

    /**
     * Uses the same rule as the JSON path: key, URL, ca and ci must all be non-empty. It needs the
     * VastParser already attached to the campaign.
     */
    private static void attachNielsenData(CampaignWrapper adCampaign) {
        VastParser vastParser = adCampaign.getVastParser();
        if (GeneralUtils.isNotEmpty(vastParser.nielsenKey) && GeneralUtils.isNotEmpty(vastParser.nielsenUrl)
                && GeneralUtils.isNotEmpty(vastParser.nielsenCa) && GeneralUtils.isNotEmpty(vastParser.nielsenCi)) {
            NielsenData nielsenData = new NielsenData();
            nielsenData.setCa(vastParser.nielsenCa);
            nielsenData.setCi(vastParser.nielsenCi);
            nielsenData.setKey(vastParser.nielsenKey);
            nielsenData.setUrl(vastParser.nielsenUrl);
            nielsenData.setCreativeId(vastParser.nielsenCreativeId);
            nielsenData.setPlacementId(vastParser.nielsenPlacementId);
            adCampaign.setNielsenData(nielsenData);
        }
    }

    /**
     * Checks through reflection whether the 360 extension class is on the classpath. Any Throwable
     * while loading, not only ClassNotFoundException, yields false; the result is not cached, so
     * every call repeats the lookup.
     */
    public static boolean isVr360Available() {

        try {
            Class.forName("com.tellalin.sdk360ext.md360director.vrlib.MDVRLibrary");
            return true;
        } catch (Throwable e) {
            Logger.e(" 360 TELLALIN SDK not found");
        }
        return false;
    }


    /**
     * Returns true when the campaign has any feature that outstream playback rejects. Checks run
     * in a fixed order and the first match decides the logged reason. For example, a campaign with
     * no cards but an overlay URL logs "Has overlay" and returns true.
     */
    private static boolean isOutStreamFiltered(AdCampaign adCampaign, AdConfig adConfig) {
        String log = "";
        boolean v;
        if (adCampaign.getCards() != null && adCampaign
                .getCards().size() > 0) {
            log = "OutStream Filter : Has card";
            v = true;
        } else if (StringUtils.isNotEmpty(adCampaign.getOverlayUrl())) {
            log = "OutStream Filter : Has overlay";
            v = true;
        } else if (adCampaign.getVideoExtraActions() != null && adCampaign.getVideoExtraActions().size() > 0) {
            log = "OutStream Filter : Has extra action";
            v = true;
        } else if (adCampaign.is360()) {
            log = "OutStream Filter : Has 360";
            v = true;
        } else if (adCampaign.isVPAIDAd()) {
            log = "OutStream Filter : Has vpaid";
            v = true;
        } else if (adCampaign.getVc() > 0 || adConfig.isRewarded) {
            log = "OutStream Filter : Has Reward";
            v = true;
        } else if (StringUtils.isNotEmpty(adCampaign.getGestureInfo())) {
            log = "OutStream Filter : Has Reward";
            v = true;
        } else {
            v = false;
        }
        if (StringUtils.isNotEmpty(log)) {
            Logger.i(log);
        }
        return v;
    }

    /**
     * @param campaignResponse the response string to parse to VastParser
     * @return The VAST campaign written using VastParser
     */
    public static AdCampaign parseVastCampaign(final String campaignResponse, final Context context, final AdNetworkInfo networkInfo, final AdConfig adConfig) throws Exception {
        // load vast xml response into VastParser object and build campaign object from it
        VastParser vastParser = new VastParser();
        // The VAST XML is parsed into the parser's public fields, which buildCampaign reads next.
        vastParser.load(campaignResponse, context);
        // A non-zero parser error aborts with ERROR_NO_CAMPAIGN's text followed by the code: an
        // error code of 2 gives that text plus " Vast Error 2".
        if (vastParser.getErrorCode() != 0) {
            throw new TellalinException(ErrorCode.ERROR_NO_CAMPAIGN.toString() + " Vast Error "
                    + vastParser.getErrorCode());
        }

        try {
            // Expired offer ids come from the VAST parser here but are handled exactly like the
            // JSON path: split on commas, blanks dropped, failures only logged.
            if (StringUtils.isNotEmpty(vastParser.invalidCachedOfferIds)) {
                List<String> ids = Arrays.asList(vastParser.invalidCachedOfferIds.split("\\,"));
                for (String id : ids) {
                    if (StringUtils.isNotEmpty(id)) {
                        AdManager.expiredOffers.add(id);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace("Could not handle expired offers", e);
        }

        return buildCampaign(vastParser, context, adConfig);
    }

    private static Map<String, List<TrackingEvent>> parseTrackers(
            final JSONObject campaignResponseObject) throws Exception {

        // A new map is returned on each call, and an empty one when "trackers" is absent or blank.
        Map<String, List<TrackingEvent>> trackers = new HashMap<>();
        JSONObject trackersJsonObject;
        String tracker = "trackers";
        String trackerContent = (campaignResponseObject.optString(tracker)).trim();
        if (!GeneralUtils.isNotEmpty(trackerContent)) {
            return trackers;
        }
        // "trackers" is an object of event name to URL array. Non-array values are skipped and
        // each URL is trimmed, so {"click":[" u "]} yields "click" mapped to one event "u".
        trackersJsonObject = new JSONObject(trackerContent);
        // Now for every field in tracker
        Logger.logTracker("Trackers:Begin");
        for (Iterator iterator = trackersJsonObject.keys(); iterator
                .hasNext(); ) {
            String trackerName = iterator.next().toString();
            JSONArray jsonTrackerArray = trackersJsonObject.optJSONArray(trackerName);
            if (jsonTrackerArray != null) {
                List<TrackingEvent> trackerList = new ArrayList<>();
                for (int i = 0; i < jsonTrackerArray.length(); i++) {
                    trackerList.add(new TrackingEvent(jsonTrackerArray.optString(i).trim()));
                    Logger.logTracker("Trackers:" + trackerName + ":" + jsonTrackerArray.optString(i).trim());
                }
                trackers.put(trackerName, trackerList);
            }
        }
        Logger.logTracker("Trackers:End");
        return trackers;
    }
}
