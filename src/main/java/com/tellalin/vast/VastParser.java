/*
 * Parses a VAST 4 Ad element into the parser state inherited from VastParser2. processVast4Ad
 * finds the Ad node, takes the ad id on the first wrapper turn, and then branches on whether the
 * ad is a Wrapper or an InLine. Each private helper reads one part of the ad with XPath or
 * findNode. The helpers fill shared collections such as trackers, mediaFiles, pendingUrls,
 * unusedStrings and trackerEntries, or set fields such as errorCode, timestamp and jsVpaidPresent.
 * The tracker helpers append rather than reset, so repeated calls on one instance add to the same
 * tracker lists.
 */
package com.tellalin.vast;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.Store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the inline and wrapper nodes of a VAST ad.
 */
public class VastParser extends VastParser2 implements Serializable {

    /**
     * Holds the type attribute and the text of one Survey node. Both stay empty when the node has
     * no attribute map, and type stays empty when the attribute is missing.
     */
    public static class SurveyEntry implements Serializable{

        private String type = "";
        private String text = "";

        public SurveyEntry(Node node) {
            NamedNodeMap nnm = node.getAttributes();
            if (nnm != null) {
                Node n = nnm.getNamedItem("type");
                Logger.d("Attribute Value: {} " + (n == null ? null : n.getTextContent()));
                if (n != null) {
                    this.type = n.getTextContent();
                }
                this.text = node.getTextContent();
            }
        }
    }

    /**
     * Puts a MediaFile at slot counter when the list already reaches past that slot, and otherwise
     * appends it. With two entries, counter 1 replaces the second and counter 2 appends a third. A
     * counter beyond the end still appends at the end, and a null node is ignored.
     */
    private void addMediaFile(Node mediaNode, int counter) {

        if (null == mediaNode)
            return;

        if (mediaFiles.size() > counter) {
            mediaFiles.set(counter, new MediaFile(mediaNode));
        } else {
            mediaFiles.add(new MediaFile(mediaNode));
        }
    }

    /**
     * For each AdVerifications/Verification child, JavaScriptResource text goes to unusedStrings.
     * Only when that text is absent is ViewableImpression text added to the ViewableImpression
     * tracker list. Any error is logged and ends the loop, keeping the entries already added.
     */
    private void parseVerifications(Node adNode, VastParser vastParser) {

        try {
            NodeList verificationsNodes = (NodeList) xPath.evaluate("AdVerifications/Verification", adNode, XPathConstants.NODESET);
            for (int i = 0; i < verificationsNodes.getLength(); i++)
            {
                Node adNodes = verificationsNodes.item(i);
                Logger.d("Processing Verification Node: {} "+ adNodes.getTextContent());

                String javaScriptResource = vastParser.selectText("JavaScriptResource", adNodes);
                if (StringUtils.hasText(javaScriptResource)) {

                    unusedStrings.add(javaScriptResource);
                } else {

                    String impressionUrl = vastParser.selectText("ViewableImpression", adNodes);
                    if (StringUtils.hasText(impressionUrl)) {

                        // The list for a key is created on first use and then shared by later
                        // entries under that key.
                        List<TrackingEvent> trackingList = trackers.get("ViewableImpression");
                        if (trackingList == null) {
                            trackingList = new ArrayList<TrackingEvent>();
                            trackers.put("ViewableImpression", trackingList);
                        }
                        trackingList.add(new TrackingEvent(impressionUrl));
                    }
                }
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Exception: ", t);
        }
    }

    /**
     * Copies the idRegistry and idValue attributes of UniversalAdId into deviceOs and deviceModel
     * respectively; a missing attribute leaves its field unchanged.
     */
    private void parseUniversalAdId(Node inlineNode, VastParser vastParser) {

        Node universalAdIdNode = vastParser.findNode("UniversalAdId", inlineNode);
        if (universalAdIdNode != null) {
            if ((universalAdIdNode.getAttributes().getNamedItem("idRegistry")) != null) {
                deviceOs =
                        universalAdIdNode.getAttributes().getNamedItem("idRegistry").getTextContent();
            }
            if ((universalAdIdNode.getAttributes().getNamedItem("idValue")) != null) {
                deviceModel =
                        universalAdIdNode.getAttributes().getNamedItem("idValue").getTextContent();
            }
        }
    }

    /**
     * Adds each non-blank Category text, trimmed and lower-cased, to pendingUrls; for example, "
     * IAB1 " becomes "iab1". processVast4Ad then checks these values against the Store's blocked
     * categories.
     */
    private void parseCategories(Node inlineNode, VastParser vastParser) {
        try {
            NodeList categoryNodes = (NodeList) xPath.evaluate("Category", inlineNode, XPathConstants.NODESET);
            if (categoryNodes != null) {
                for (int i = 0; i < categoryNodes.getLength(); i++) {
                    Node categoryNode = categoryNodes.item(i);
                    if (categoryNode != null && StringUtils.hasText(categoryNode.getTextContent())) {
                        pendingUrls.add(categoryNode.getTextContent().trim().toLowerCase()); // add only when its valid
                    }
                }
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Exception: ", t);
        }
    }

    private void parseExpires(Node inlineNode, VastParser vastParser) {
        Node expiresNode = vastParser.findNode("Expires", inlineNode);
        if (expiresNode != null && StringUtils.hasText(expiresNode.getTextContent())) {
            // The trimmed Expires text is parsed as an int into timestamp. Non-numeric text makes
            // Integer.parseInt throw NumberFormatException, which this method does not catch.
            timestamp = Integer.parseInt(expiresNode.getTextContent().trim());
        }
    }

    /**
     * Reads the Viewable, NotViewable and ViewUndetermined children of ViewableImpression and adds
     * each non-blank URL under the key of the same name. A missing child or blank text adds
     * nothing for that key.
     */
    private void parseViewableTrackers(Node inlineNode, VastParser vastParser) {
        Node viewableImpressionNode = vastParser.findNode("ViewableImpression", inlineNode);
        if (viewableImpressionNode != null) {
            Logger.d("Processing viewableImpressionNode Node: {} "+ viewableImpressionNode.getTextContent());

            Node viewableNode = vastParser.findNode("Viewable", viewableImpressionNode);
            if (null != viewableNode) {
                String impressionUrl = viewableNode.getTextContent();
                if (StringUtils.hasText(impressionUrl)) {
                    List<TrackingEvent> trackingList = trackers.get("Viewable");
                    if (trackingList == null) {
                        trackingList = new ArrayList<TrackingEvent>();
                        trackers.put("Viewable", trackingList);
                    }
                    trackingList.add(new TrackingEvent(impressionUrl));
                }
            }

            Node notViewableNode = vastParser.findNode("NotViewable", viewableImpressionNode);
            if (null != notViewableNode) {
                String impressionUrl = notViewableNode.getTextContent();
                if (StringUtils.hasText(impressionUrl)) {
                    List<TrackingEvent> trackingList = trackers.get("NotViewable");
                    if (trackingList == null) {
                        trackingList = new ArrayList<TrackingEvent>();
                        trackers.put("NotViewable", trackingList);
                    }
                    trackingList.add(new TrackingEvent(impressionUrl));
                }
            }

            Node viewUndeterminedNode = vastParser.findNode("ViewUndetermined", viewableImpressionNode);
            if (null != viewUndeterminedNode) {
                String impressionUrl = viewUndeterminedNode.getTextContent();
                if (StringUtils.hasText(impressionUrl)) {
                    List<TrackingEvent> trackingList = trackers.get("ViewUndetermined");
                    if (trackingList == null) {
                        trackingList = new ArrayList<TrackingEvent>();
                        trackers.put("ViewUndetermined", trackingList);
                    }
                    trackingList.add(new TrackingEvent(impressionUrl));
                }
            }
        }
    }

    /**
     * Collects the Tracking nodes under Extensions/Extension/Tellalin/ExtraTrackingEvents, keyed
     * by each node's event attribute, which every such node is expected to carry. Nodes with the
     * same event share one list.
     */
    private void parseAdTitle(Node inlineNode) {

        Node extensionNode = findNode("Extensions/Extension/Tellalin", inlineNode);
        if (extensionNode != null) {
            NodeList trackingNodes = selectNodeList("ExtraTrackingEvents/Tracking", extensionNode);
            for (int i = 0; i < trackingNodes.getLength(); i++) {
                Node trackingNode = trackingNodes.item(i);
                String name = trackingNode.getAttributes().getNamedItem("event").getTextContent();
                Logger.d("Node event: {} "+ name);

                if (trackers.get(name) == null) {
                    trackers.put(name, new ArrayList<TrackingEvent>());
                }
                trackers.get(name).add(new TrackingEvent(trackingNode.getTextContent()));
            }
        }
        Logger.d("Trackers: {} "+ trackers);
    }

    /**
     * Sets jsVpaidPresent when the given node has a JavaScript VPAID InteractiveCreativeFile; this
     * method never clears the flag.
     */
    private void parseIcons(Node inlineNode) {

        String jsVpaidSrc = selectText("MediaFiles/InteractiveCreativeFile[@type=\"application/javascript\" and @apiFramework=\"VPAID\" ]",
                inlineNode);
        if (jsVpaidSrc != null) {
            Logger.d("Valid JS vpaid linearNode : {} "+ jsVpaidSrc);
            jsVpaidPresent = true;
        }
    }

    /**
     * Wraps each Survey child of the inline node in a SurveyEntry and appends it to
     * trackerEntries; an error is logged and ends the loop.
     */
    private void findSupportedLinear(Node inlineNode) {
        try {
            NodeList surveyNodes = (NodeList) xPath.evaluate("Survey", inlineNode,
                    XPathConstants.NODESET);

            for (int i = 0; i < surveyNodes.getLength(); i++) {

                Node surveyNode = surveyNodes.item(i);
                Logger.d("Processing Survey Node: {} "+ surveyNode.getTextContent());
                SurveyEntry surveyEntry = new SurveyEntry(surveyNode);
                trackerEntries.add(surveyEntry);
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Exception: ", t);
        }
    }

    /**
     * MP4 is checked before VPAID within one Linear node, but document order across nodes decides
     * the result. If the first Linear has only VPAID and the second has MP4, the first is returned
     * and jsVpaidPresent is set. The method returns null when no node qualifies or the XPath
     * fails.
     */
    private Node parseMediaFiles(Node inlineNode) {

        try{
            NodeList linearList = (NodeList) (xPath.evaluate("Creatives/Creative/Linear", inlineNode,
                    XPathConstants.NODESET));

            // Returns the first linear node that has an MP4 or a JavaScript VPAID creative
            for (int i = 0; i < linearList.getLength(); i++) {
                Node linearNode = linearList.item(i);
                String videoSrc = selectText("MediaFiles/MediaFile[@type=\"video/mp4\"]",
                        linearNode);
                if (videoSrc == null) {
                    videoSrc = selectText("MediaFiles/MediaFile[@type=\"video/x-mp4\"]",
                            linearNode);
                }
                if (videoSrc != null) {
                    Logger.d("Valid linear node: {} "+ videoSrc);
                    return linearNode;
                } else {
                    String jsVpaidSrc = selectText("MediaFiles/InteractiveCreativeFile[@type=\"application/javascript\" and @apiFramework=\"VPAID\" ]",
                            linearNode);
                    if (jsVpaidSrc != null) {
                        Logger.d("Valid JS vpaid linearNode : {} "+ jsVpaidSrc);
                        jsVpaidPresent = true;
                        return linearNode;
                    }
                }
            }
        }
        catch(XPathExpressionException e){
            Logger.printStackTrace("Exception: ", e);
        }
        return null;
    }

    /**
     * Fills mediaFiles from the chosen linear node in three passes: video/mp4, then video/x-mp4,
     * then JavaScript VPAID files. One counter is shared across the passes, so slots run on; for
     * example, two mp4 files, one x-mp4 file and one VPAID file land in slots 0, 1, 2 and 3.
     */
    private void addCompanion(Node linearNode) {

        try {
            int counter = 0;
            NodeList mediaNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile[@type=\"video/mp4\"]",
                    linearNode, XPathConstants.NODESET);

            if (mediaNodes != null) {
                Logger.d("MediaNodes are {} "+mediaNodes);
                for (int i = 0; i < mediaNodes.getLength(); i++) {
                    Logger.d("Media Node is {} "+mediaNodes.item(i));
                    addMediaFile(mediaNodes.item(i), counter++);
                }
            }

            mediaNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile[@type=\"video/x-mp4\"]",
                    linearNode, XPathConstants.NODESET);

            if (mediaNodes != null) {
                for (int i = 0; i < mediaNodes.getLength(); i++) {
                    Node mediafileNode = mediaNodes.item(i);
                    String text = mediafileNode.getTextContent();
                    // For x-mp4 and VPAID files, StringUtils.replace swaps NEWLINES for BLANKS and
                    // writes the text back into the DOM node before it is passed to addMediaFile.
                    String textContent = StringUtils.replace(text, NEWLINES, BLANKS);
                    mediafileNode.setTextContent(textContent);
                    addMediaFile(mediafileNode, counter++);
                }
            }
            // VPAID JavaScript creative files
            mediaNodes = (NodeList) xPath.evaluate("MediaFiles/InteractiveCreativeFile[@type=\"application/javascript\" and @apiFramework=\"VPAID\" ]",
                    linearNode, XPathConstants.NODESET);

            if (mediaNodes != null) {
                for (int i = 0; i < mediaNodes.getLength(); i++) {
                    Node mediafileNode = mediaNodes.item(i);
                    String text = mediafileNode.getTextContent();
                    String textContent = StringUtils.replace(text, NEWLINES, BLANKS);
                    mediafileNode.setTextContent(textContent);
                    addMediaFile(mediafileNode, counter++);
                }
            }
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
        }
        Logger.d("Media Files: {} "+mediaFiles);
    }

    /**
     * Returns true for an inline ad, even when no compatible linear node (errorCode 405) or no
     * InLine node (errorCode 300) was found. Returns false for a wrapper, a blocked category (205)
     * or a missing Ad element (303). errorCode must therefore be read alongside the result to tell
     * these cases apart.
     */
    @Override
    protected boolean processVast4Ad(int wrapperTurn, Node vastNode, Context context) {
        boolean adParsed = true;

        Node adNode = findAdNode(vastNode);
        if (adNode != null) {
            Logger.d("Ad element is present");
            // The ad id is taken only when wrapperTurn is 1, so other turns leave it unchanged.
            if (1 == wrapperTurn) {
                parseAdId(adNode);
                Logger.d("AD ID updated to: {} "+adId);
            }

            // Errors are read here at the VAST root level, and again below at the InLine or
            // Wrapper level.
            parseErrors(vastNode);

            Node wrapperNode = findWrapperNode(adNode);
            if (null == wrapperNode) {
                Logger.d("This is not a wrapper.");
                adParsed = true;

                Node inlineNode = findInlineNode(adNode);
                if (null != inlineNode) {
                    Logger.d("This is inline VAST");
                    // Categories are parsed first, so a blocked category rejects the ad with
                    // errorCode 205 before any trackers or media from this inline node are added.
                    parseCategories(inlineNode, this);
                    if (Store.getInstance(context).isBlockedCategory(pendingUrls)) {
                        Logger.e("Inline Category violates Wrapper BlockedCategories :" + pendingUrls
                                + "Blocked : " + Store.getInstance(context).getBlockedCategoryCodes());
                        errorCode = 205;
                        return false;
                    }
                    parseExpires(inlineNode, this);

                    parseImpressions(inlineNode);

                    parseErrors(inlineNode);

                    findSupportedLinear(inlineNode);

                    parseViewableTrackers(inlineNode, this);

                    parseVerifications(inlineNode, this);

                    parseUniversalAdId(inlineNode, this);

                    // The chosen linear node supplies duration, tracking, skip offset, clicks and
                    // media. Without one, errorCode 405 is set, but companions are still parsed.
                    Node linearNode = parseMediaFiles(inlineNode);

                    if (null != linearNode) {

                        parseDurationNode(linearNode);
                        parseTrackingEvents(linearNode);

                        parseSkipOffsetAttr(linearNode);

                        parseAdTitle(inlineNode);
                        parseExtensions(inlineNode);
                        parseDurationNode(linearNode);
                        parseClickThrough(linearNode);
                        parseCustomClicks(linearNode);
                        // parseIcons runs only when parseMediaFiles has not already flagged a
                        // VPAID creative.
                        if (!jsVpaidPresent) {
                            parseIcons(linearNode);
                        }
                        addCompanion(linearNode);
                    } else {
                        Logger.e("No compatible linear node");
                        errorCode = 405;
                    }
                    parseCompanions(inlineNode);

                } else {
                    Logger.e("Inline Node Absent");
                    errorCode = 300;
                }
            } else {
                Logger.d("This is a wrapper");
                adParsed = false;
                // A wrapper stores its VAST tag URI and returns false after collecting
                // impressions, errors, viewability, tracking, companions and extensions into the
                // same collections that an inline turn fills.
                vastTagUri = findVastTagUri(wrapperNode);
                Logger.d("VastTagURI: {} "+vastTagUri);

                parseImpressions(wrapperNode);

                parseErrors(wrapperNode);

                parseViewableTrackers(wrapperNode, this);

                Node linearNode = findLinearNode(wrapperNode);
                if (linearNode != null) {
                    parseTrackingEvents(linearNode);
                }
                parseCompanions(wrapperNode);
                parseExtensions(wrapperNode);
                parseAdTitle(wrapperNode);
            }
        } else {
            Logger.e("Ad element is absent");
            adParsed = false;
            errorCode = 303;
        }
        return adParsed;
    }
}
