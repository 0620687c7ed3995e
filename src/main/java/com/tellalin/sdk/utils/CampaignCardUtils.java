/*
 * Turns a parsed VAST response held by a CampaignWrapper into AdCard objects appended to the
 * wrapper's card list. addCustomCards converts custom cards that carry a resource URL into start
 * or end cards, with merged tracker maps and optional fallback or calendar settings read from
 * their JSON custom data. addImageAndHtmlCards converts companion ads into image or HTML end cards
 * that carry click and close trackers. hasCard lets callers test whether a campaign has a usable
 * card of a given type. addCustomCards keeps at most one end card by checking the wrapper's
 * existing cards, but addImageAndHtmlCards adds end cards without that check, so the order in
 * which the two run affects which end cards the wrapper holds.
 */
package com.tellalin.sdk.utils;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.CalendarEvent;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.CampaignWrapper;
import com.tellalin.sdk.models.adcampaign.CardImpl;
import com.tellalin.vast.TrackingEvent;
import com.tellalin.vast.VastParser2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CampaignCardUtils {


    public static void addCustomCards(CampaignWrapper campaignWrapper) {
        for (VastParser2.Card card : campaignWrapper.getVastData().cards) {
            String cardId = card.getId();
            // Cards without a resource URL produce no AdCard at all.
            if (GeneralUtils.isNotEmpty(card.getResourceUrl())) {
                // Copying into a new HashMap lets the click and view trackers below be added
                // without writing into the map the card returned.
                Map<String, List<TrackingEvent>> cardTrackers = new HashMap<String, List<TrackingEvent>>(card.getTrackingEvents());
                if (cardTrackers.size() > 0) {
                    Logger.logTracker("Card Trackers:Begin");
                    Set<String> keys = cardTrackers.keySet();
                    for (String key : keys) {
                        for (int i = 0; i < cardTrackers.get(key).size(); i++) {
                            Logger.logTracker("Trackers:" + key + ":" + cardTrackers.get(key).get(i).getUrl().trim());
                        }
                    }
                    Logger.logTracker("Card Trackers:End");
                }

                // The click and view tracker lists are added only when non-empty, and they replace
                // any entry with the same key taken from the card's tracking events.
                if (card.getCardClicks() != null && card.getCardClicks().size() > 0)
                    cardTrackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_CLICK.getDescription(), card.getCardClicks());

                if (card.getViewTracking() != null && card.getViewTracking().size() > 0)
                    cardTrackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_VIEW.getDescription(), card.getViewTracking());

                /**
                 * Extract card parameters
                 */
                AdCard adCard = new CardImpl();

                adCard.setDuration(card.getDuration().getValue());
                adCard.setClickThroughUrl(card.getClickThrough());
                if (GeneralUtils.isNotEmpty(card.getResourceUrl()))
                    adCard.setResourceUrl(card.getResourceUrl());

                /**
                 * Card type 1 is the start card, 2 the end card; an end card is added only once
                 */
                if ("startCard".equalsIgnoreCase(cardId)) {
                    adCard.setCardType(AdCard.START_CARD);
                } else if ("endCard".equalsIgnoreCase(cardId)) {
                    // An endCard is kept only if the wrapper has no cards yet or getCard finds no
                    // END_CARD. Otherwise continue skips it before it is added, so a later end
                    // card never replaces an earlier one. Ids other than startCard and endCard
                    // leave the card type as CardImpl sets it.
                    if (campaignWrapper.getCards() == null || campaignWrapper.getCards().size() == 0 || campaignWrapper.getCard(AdCard.END_CARD) == null)
                        adCard.setCardType(AdCard.END_CARD);
                    else
                        continue;
                }
                String type = card.getResourceType();
                adCard.setType(type);

                adCard.setTrackers(cardTrackers);

                try {
                    if (GeneralUtils.isNotEmpty(card.getCustomData())) {
                        JSONObject adEvent = new JSONObject(card.getCustomData());

                        /**
                         * Custom Data for fallback
                         */
                        if (GeneralUtils.isNotEmpty(type) && 2 == adCard.getCardType()) {
                            adCard.setFallbackUrl(adEvent.optString("fallback_url", "").trim());
                            adCard.setPrefetchThreshold(adEvent.optInt("prefetch_threshold", 100));
                        }


                        /**
                         * Custom Data for calendar
                         */
                        String calendarType = adEvent.optString("type", "").trim();

                        // A type of calendar, in any letter case, attaches a CalendarEvent whose
                        // fields are the trimmed JSON strings, or empty strings when a key is
                        // missing.
                        if (GeneralUtils.isNotEmpty(calendarType)) {
                            if ("calendar".equalsIgnoreCase(calendarType)) {
                                CalendarEvent calendarEvent = new CalendarEvent();

                                calendarEvent.setTitle(adEvent.optString("title", "").trim());
                                calendarEvent.setDescription(adEvent.optString("description", "").trim());
                                calendarEvent.setFrequencyCount(adEvent.optString("frequency_count", "").trim());
                                calendarEvent.setFrequency(adEvent.optString("frequency", "").trim());
                                calendarEvent.setStartTime(adEvent.optString("start_time", "").trim());
                                calendarEvent.setEndTime(adEvent.optString("end_time", "").trim());
                                adCard.setCalendarEvent(calendarEvent);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed custom data is only logged. The card is still added below, just
                    // without fallback or calendar settings.
                    Logger.printStackTrace("Could not process card custom data", e);
                }

                campaignWrapper.getCards().add(adCard);
            }
        }
    }


    /**
     * Returns true only for a non-null campaign whose getCard finds a card of that type with a
     * card type other than 0.
     */
    public static boolean hasCard(AdCampaign adCampaign, int cardType) {
        if (adCampaign == null)
            return false;
        AdCard adCard = adCampaign.getCard(cardType);
        if (adCard == null || adCard.getCardType() == 0)
            return false;
        else
            return true;
    }

    public static void addImageAndHtmlCards(CampaignWrapper campaignWrapper) {

        if (campaignWrapper.getVastData().companionAds.size() > 0) {
            // Companion ads are sorted by their own natural ordering first, so their cards are
            // appended in that order.
            Collections.sort(campaignWrapper.getVastData().companionAds);
        }

        for (VastParser2.CompanionAd companion : campaignWrapper.getVastData().companionAds) {

            CardImpl endCard;
            if (StringUtils.isNotEmpty(companion.getStaticUrl())) {
                // A static companion whose creative type contains swf is dropped. Because the HTML
                // branch is an else-if, that companion's HTML resource, if any, is not used
                // either.
                if ( !(StringUtils.isNotEmpty(companion.getCreativeType()) && companion.getCreativeType().contains("swf"))) {
                    endCard = new CardImpl();

                    endCard.setType("image");
                    endCard.setResourceUrl(companion.getStaticUrl().trim());
                    endCard.setCardType(AdCard.END_CARD);
                    endCard.setClickThroughUrl(companion.getClickThrough());

                    Map<String, List<TrackingEvent>> companionTrackers = companion.getTrackingEvents();

                    // Click trackers go under the end-card-click key of the map the companion
                    // returns. The campaign's close-linear trackers are added under their own key
                    // only when that list exists and is non-empty.
                    companionTrackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_CLICK.getDescription(), companion.getCompanionClicks());

                    Map<String, List<TrackingEvent>> campaignTrackers = campaignWrapper.getVastData().trackers;
                    if (null != campaignTrackers && campaignTrackers.containsKey(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription())) {
                        List<TrackingEvent> closeTrackers = campaignTrackers.get(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription());
                        if (null != closeTrackers && !closeTrackers.isEmpty()) {
                            companionTrackers.put(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription(), closeTrackers);
                        }
                    }

                    endCard.setTrackers(companionTrackers);
                    campaignWrapper.getCards().add(endCard);
                }

            } else if (StringUtils.isNotEmpty(companion.getHtmlResource())) {
                endCard = new CardImpl();

                endCard.setType("html");
                // an HTML resource may be a URL or inline markup
                if (StringUtils.isUrl(companion.getHtmlResource().trim())) {
                    endCard.setResourceUrl(companion.getHtmlResource().trim());
                } else {
                    // Inline markup is stored as HTML without trimming, while a URL is trimmed
                    // before use.
                    endCard.setHtml(companion.getHtmlResource());
                }
                endCard.setCardType(AdCard.END_CARD);
                endCard.setClickThroughUrl(companion.getClickThrough());

                Map<String, List<TrackingEvent>> companionTrackers = companion.getTrackingEvents();

                // Same tracker merge as the image branch, so HTML end cards report clicks and
                // close-linear events the same way.
                companionTrackers.put(TellalinEvents.VIDEO_EVENT_END_CARD_CLICK.getDescription(), companion.getCompanionClicks());

                Map<String, List<TrackingEvent>> campaignTrackers = campaignWrapper.getVastData().trackers;
                if (null != campaignTrackers && campaignTrackers.containsKey(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription())) {
                    List<TrackingEvent> closeTrackers = campaignTrackers.get(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription());
                    if (null != closeTrackers && !closeTrackers.isEmpty()) {
                        companionTrackers.put(TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR.getDescription(), closeTrackers);
                    }
                }

                endCard.setTrackers(companionTrackers);
                campaignWrapper.getCards().add(endCard);

            }

        }
    }

}
