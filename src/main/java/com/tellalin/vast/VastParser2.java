/*
 * Turns a VAST ad response into public fields that a player reads. load either fetches the XML or
 * takes it as given, follows wrapper tags for up to six documents, and passes each document to a
 * routine chosen by its version. Those routines walk the first Ad element and call the parse
 * helpers. The helpers append to the shared trackers map and lists, so data from every wrapper and
 * the final ad accumulates, while a scalar field keeps the value from the last document that sets
 * it. Every XPath lookup needs the xPath field that load creates, including the lookups made by
 * the nested CompanionAd and Card.
 */
package com.tellalin.vast;

import android.content.Context;

import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.measurement.VerificationResource;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.Hotspot;
import com.tellalin.sdk.net.RequestMethodType;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastParser2 implements Serializable {

    /**
     * Shared by all instances. load builds a fresh DocumentBuilder and XPath from these factories
     * on every call, because neither object survives serialization.
     */
    private static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private static final XPathFactory xPathFactory = XPathFactory.newInstance();

    /**
     * Paired by position with BLANKS for StringUtils.replaceEach, so every line-break form and the
     * plain space become empty strings. parseMediaFiles applies this to JavaScript VPAID and
     * video/x-mp4 media file text before MediaFile reads it.
     */
    protected static final String[] NEWLINES = new String[]{"\n", "\r\n", "\r", " "};
    protected static final String[] BLANKS = new String[]{"", "", "", ""};

    /**
     * Transient, so both fields are null after deserialization until load runs again. Every
     * XPath-based helper, including those that CompanionAd and Card call through the parser, needs
     * xPath to be set.
     */
    private transient DocumentBuilder documentBuilder;
    protected transient XPath xPath;

    private static final List<String> companionAttributeNames = Arrays.asList("id", "width", "height", "expandedWidth", "expandedHeight", "sequence");
    private static final List<String> adAttributeNames = Arrays.asList("AdID", "sequence");
    /**
     * A shared instance whose errorCode is 303, built through the private constructor. load is
     * never run on it, so its xPath stays null and its lists stay empty.
     */
    public static final VastParser2 ERROR_INSTANCE = new VastParser2(303);

    /**
     * Keyed by event name as written in the XML, such as start or progress. It also holds the
     * fixed keys Impression, Error, ClickTracking and CustomClick, plus the descriptions of the
     * replay and CPI filter events. Each wrapper pass appends to these lists, so one key collects
     * the URLs of every document in the chain.
     */
    @SuppressWarnings("NullableProblems")
    public Map<String, List<TrackingEvent>> trackers = new HashMap<>();

    public String clickThrough;
    public double overlayDimensionRatio;
    public String overlayUrl;
    /**
     * Filled only from the Linear chosen in the inline document. video/mp4 entries keep their
     * XPath positions and video/x-mp4 entries follow them. When a JavaScript VPAID Linear is
     * chosen, the list holds only VPAID files.
     */
    protected final List<MediaFile> mediaFiles = new ArrayList<>();
    public List<CompanionAd> companionAds = new ArrayList<>();
    public List<AdAction> icons = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public String analytics = "";
    public String analyticsKey = "";
    public String analyticsData = "";
    public String nielsenKey = "";
    public String nielsenUrl = "";
    public String nielsenCi = "";
    public String nielsenCa = "";
    public String nielsenPlacementId = "";
    public String nielsenCreativeId = "";
    public String viewabilityAction = "";
    public String extraActions = "";
    public String invalidCachedOfferIds = "";
    public String gratificationInfo = "";
    public String gratificationTime = "";
    public String webViewBaseUrl = "";
    /**
     * Stays 0 while parsing succeeds, and load's loop stops at the first nonzero value. The codes
     * set in this class are 100 for an XML parse or read failure, 101, 102, 300, 301, 302, 303 and
     * 405.
     */
    protected int errorCode = 0;
    public String durationText = "";
    public String adParameters = "";
    //TimeUnit: Millisecond
    public Double skipOffset = -1000.0;
    /**
     * Set by parseDurationNode and null until then. toMillis checks it before it resolves a
     * percentage offset, while getDurationSeconds reads it directly.
     */
    private Duration durationValue;
    private double cachedDuration = 0.0;
    public double vcValue = 0.0;
    public List<Hotspot> hotspots = new ArrayList<>();
    public String hapticFeedback = "";
    public String cpiRules = "";
    public String bundleName = "";
    public String gestureInfo = "";
    /**
     * Set by findSupportedLinear when the chosen Linear carries a JavaScript VPAID file. It then
     * switches parseMediaFiles to VPAID files only. It also makes both ad routines skip the
     * click-through, and the VAST 3 routine skip icons as well.
     */
    public boolean jsVpaidPresent;
    /**
     * Set whenever any Linear has a Flash VPAID file, even though findSupportedLinear never
     * returns such a Linear as supported.
     */
    protected boolean vpaidPresent;
    public String moatVerifications = "";
    public boolean coppaEnabled = false;
    public boolean imaTracking = false;
    public boolean omidEnabled = true;
    public String videoPlacementType;
    public boolean is360Video;
    public boolean canZoom = false;
    public boolean canOpenExternal = false;
    public boolean canAutoPlay = false;
    public boolean canScroll = false;
    public boolean shouldAskPermission = true;
    public String adId;
    public String adTitle = "";

    /**
     * Holds the serialized markup of every Extension element from every document in the chain, in
     * parse order.
     */
    public List<String> extensions = new ArrayList<>();
    /**
     * After parseVersion runs, this holds the trimmed version attribute text, or null when the
     * attribute is missing or empty. The 2.0 value lasts only until the first document is parsed.
     */
    public String vastVersion = "2.0";
    protected List<VastParser.SurveyEntry> trackerEntries = new ArrayList<>();
    protected List<String> unusedStrings = new ArrayList<>();
    protected boolean conditionalAd = false;

    public String deviceOs = "unknown";
    public String deviceModel = "unknown";

    /**
     * Starts as the argument to load, which may be a URL or the XML itself. Each wrapper pass
     * replaces it with that wrapper's VASTAdTagURI, and buildPlayerHtml later reads whatever value
     * it ended at.
     */
    protected String vastTagUri;
    private String htmlTemplate;

    protected List<String> pendingUrls = new ArrayList<>();

    public long timestamp = 0;
    public String trackId = "";
    public String serverUa = "";
    public String deviceIp = "";
    public String omidPartner = "";
    public String playerCapability = "";
    public String inventoryState = "";
    public String gdprConsent = "";
    public String vastVersions = "";
    public String apiFrameworks = "";
    public String verificationVendors = "";
    public String clientUa = "";
    public String supportedExtension = "";
    public String mimeType = "";
    public String clickType = "";
    /**
     * Gets one entry for each Verification element found either under
     * Extensions/Extension/AdVerifications or directly under AdVerifications, summed over all
     * parsed documents.
     */
    public List<VerificationResource> verifications = new ArrayList<>();

    public VastParser2() {
        new VastParser2(0);
    }

    /**
     * Sets errorCode and clears both VPAID flags. ERROR_INSTANCE is built through it with code
     * 303.
     */
    private VastParser2(int errorCode) {
        this.errorCode = errorCode;
        this.jsVpaidPresent = false;
        this.vpaidPresent = false;
    }

    /**
     * Splits on colons and dots and reads the first three parts as hours, minutes and seconds. For
     * example, 00:01:30.500 gives 0 h, 1 min and 30 s, a 90-second Duration, and the fraction is
     * dropped. Null input, or fewer than three parts such as 90, gives Duration.ZERO. Each part
     * goes to NumberParser with 0 as its fallback.
     */
    public static Duration parseDuration(String durationString) {
        Duration duration = Duration.ZERO;
        if (durationString != null) {
            String[] durationArray = durationString.split(":|\\.");
            if (durationArray.length < 3) {
                duration = Duration.ZERO;
            } else {
                duration = Duration.ofHours(NumberParser.parseLong(durationArray[0], 0L)).plusMinutes(NumberParser.parseLong(durationArray[1], 0L)).plusSeconds(NumberParser.parseLong(durationArray[2], 0L));
                Logger.d("Duration: {} " + duration.getSeconds());
            }
        }
        return duration;
    }

    /**
     * Replaces the entry at index when the list already reaches that far, and appends otherwise.
     * With two files present, index 1 overwrites the second file and index 2 adds a third. A null
     * node is ignored.
     */
    private void addMediaFile(Node node, int index) {
        if (node == null) return;
        if (mediaFiles.size() > index) {
            mediaFiles.set(index, new MediaFile(node));
        } else {
            mediaFiles.add(new MediaFile(node));
        }
    }

    /**
     * The VAST 2 path. It returns true when the first Ad has no Wrapper, which ends load's loop
     * even when the InLine or a usable Linear is missing; in that case only errorCode records the
     * problem. For a wrapper it returns false after storing the next tag address in vastTagUri.
     * Before that it collects the wrapper's impressions, errors, linear tracking, companions and
     * extensions, so they join the inline ad's data.
     */
    private boolean processInlineOrWrapper(int wrapperRecoursion, Node vastNode) {
        boolean done = false;
        Node adNode = findAdNode(vastNode);
        if (adNode != null) {
            Logger.d("Ad element is present");
            // Only the first document in the chain sets adId and conditionalAd, so the outermost
            // Ad's id is kept for the whole chain.
            if (wrapperRecoursion == 1) {
                parseAdId(adNode);
                Logger.d("AD ID updated to: {} " + adId);
            }

            Node wrapperNode = findWrapperNode(adNode);
            if (wrapperNode == null) {
                Logger.d("This is not a wrapper.");
                done = true;
                Node inLineNode = findInlineNode(adNode);
                if (inLineNode != null) {
                    Logger.d("This is inline VAST");
                    parseImpressions(inLineNode);
                    parseErrors(inLineNode);
                    parseAdTitle(inLineNode);
                    // findSupportedLinear must run before parseMediaFiles and the jsVpaidPresent
                    // check below, because it is the call that sets the VPAID flags.
                    Node linearNode = findSupportedLinear(inLineNode);
                    if (linearNode != null) {
                        parseTrackingEvents(linearNode);
                        parseExtensions(inLineNode);
                        parseMediaFiles(linearNode);
                        parseDurationNode(linearNode);
                        parseAdParameters(linearNode);
                        if (jsVpaidPresent)
                            Logger.d("JS Vpaid present");
                        else
                            parseClickThrough(linearNode);
                    } else {
                        Logger.e("No compatible linear node");
                        errorCode = 405;
                    }
                    parseCompanions(inLineNode);
                } else {
                    Logger.e("Inline Node Absent");
                    errorCode = 300;
                }
            } else {
                Logger.d("This is a wrapper");
                vastTagUri = findVastTagUri(wrapperNode);
                Logger.d("VastTagURI: {} " + vastTagUri);

                parseImpressions(wrapperNode);
                parseErrors(wrapperNode);

                // A wrapper has no media files to check, so its first Linear is taken as is, only
                // for its tracking events, without the media test that findSupportedLinear
                // applies.
                Node linearNode = findLinearNode(wrapperNode);
                if (linearNode != null) {
                    parseTrackingEvents(linearNode);
                }
                parseCompanions(wrapperNode);
                parseExtensions(wrapperNode);
            }
        } else {
            Logger.e("Ad element is absent");
            errorCode = 303;
        }
        return done;
    }

    /**
     * Used both for the Linear skipoffset attribute and for the Tellalin SkipOffset element, so
     * whichever runs last sets the value.
     */
    private void setSkipOffset(String skipOffsetString) {
        skipOffset = toMillis(skipOffsetString);
    }

    /**
     * The VAST 3 path. It has the same shape as the VAST 2 routine but also reads the skipoffset
     * attribute, custom clicks and icons. Duration is parsed first so that toMillis can turn
     * percentage progress offsets and skip offsets into milliseconds. parseExtensions runs after
     * parseSkipOffsetAttr, so a Tellalin SkipOffset element overrides the attribute. It returns
     * true for an inline ad and false for a wrapper.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean processVast3Ad(int wrapperRecoursion, Node vastNode) {
        boolean done = false;
        Node adNode = findAdNode(vastNode);
        String adNodeContent;
        String inlineNodeContent;
        String linearNodeContent;
        // getTextContent returns the Ad's descendant text run together, and here it is used only
        // for logging.
        adNodeContent = adNode == null ? null : adNode.getTextContent();
        Logger.d("AdNode: {} " + adNodeContent);
        if (adNode != null) {
            Logger.d("Ad element is present");

            if (wrapperRecoursion == 1) {
                parseAdId(adNode);
                Logger.d("AD ID updated to: {} " + adId);
            }

            Node wrapperNode = findWrapperNode(adNode);
            if (wrapperNode == null) {
                Logger.d("This is inline VAST");
                done = true;
                Node inLineNode = findInlineNode(adNode);
                inlineNodeContent = inLineNode == null ? null : inLineNode.getTextContent();
                Logger.d("Inline node: {} " + inlineNodeContent);
                if (inLineNode != null) {
                    Logger.d("This is inline VAST");
                    parseImpressions(inLineNode);
                    parseErrors(inLineNode);
                    parseAdTitle(inLineNode);
                    Node linearNode = findSupportedLinear(inLineNode);

                    linearNodeContent = linearNode == null ? null : linearNode.getTextContent();
                    Logger.d("Supported linear node: {} " + linearNodeContent);

                    if (linearNode != null) {
                        parseDurationNode(linearNode);
                        parseTrackingEvents(linearNode);
                        parseSkipOffsetAttr(linearNode);
                        parseExtensions(inLineNode);
                        parseMediaFiles(linearNode);
                        parseDurationNode(linearNode);
                        parseAdParameters(linearNode);
                        parseCustomClicks(linearNode);
                        if (jsVpaidPresent)
                            Logger.e("JS Vpaid present");
                        else {
                            // Icons follow the same rule as the click-through: they are read only
                            // when no JavaScript VPAID file was chosen.
                            parseIcons(linearNode);
                            parseClickThrough(linearNode);
                        }
                    } else {
                        Logger.e("No compatible linear node");
                        errorCode = 405;
                    }
                    parseCompanions(inLineNode);
                } else {
                    Logger.e("Inline Node Absent");
                    errorCode = 300;
                }
            } else {
                Logger.d("This is a wrapper");
                vastTagUri = findVastTagUri(wrapperNode);
                Logger.d("VastTagURI: {} " + vastTagUri);

                parseImpressions(wrapperNode);
                parseErrors(wrapperNode);

                Node linearNode = findLinearNode(wrapperNode);
                if (linearNode != null) {
                    parseTrackingEvents(linearNode);
                    // Wrapper icons are collected as well. parseIcons removes an earlier icon
                    // whose program matches a later one, so an inline icon replaces a wrapper icon
                    // with the same program.
                    parseIcons(linearNode);
                }
                parseCompanions(wrapperNode);
                parseExtensions(wrapperNode);
            }
        } else {
            Logger.e("Ad element is absent");
            errorCode = 303;
        }
        return done;
    }

    /**
     * Turns a VAST time into milliseconds. A value ending in % is taken as a share of
     * durationValue: 10% of a 30-second ad is 30 * 10 / 100 * 1000 = 3000.0, but with no duration
     * parsed yet the result is -1000.0. Otherwise the first three colon- or dot-separated parts
     * become hours, minutes and seconds, so 00:00:05.000 gives 5000.0. A blank string, or one with
     * fewer than three parts, leaves the local Duration at ZERO and gives 0.0.
     */
    private Double toMillis(String valueString) {
        Double time = -1000.0;
        Duration durationValue = Duration.ZERO;
        if (!StringUtils.isBlank(valueString)) {
            if (valueString.endsWith("%")) {
                //percentage
                double percent = NumberParser.parseDouble(valueString.substring(0, valueString.length() - 1), 0.0);
                if (this.durationValue == null)
                    return time;
                return getDurationSeconds() * percent / 100.0 * 1000.0;
            } else {
                String[] skipOffsetArray = valueString.split(":|\\.");
                if (skipOffsetArray.length >= 3) {
                    durationValue = Duration.ofHours(NumberParser.parseLong(skipOffsetArray[0], 0L)).plusMinutes(NumberParser.parseLong(skipOffsetArray[1], 0L)).plusSeconds(NumberParser.parseLong(skipOffsetArray[2], 0L));
                }
            }
        }
        time = (double) durationValue.getMillis();
        return time;
    }

  /**
   * Serializes a node and its subtree to markup without an XML declaration. If the transformer
   * fails, the error is logged and whatever was written so far, possibly an empty string, is
   * returned.
   */
  public static String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (Throwable t) {
            Logger.printStackTrace("nodeToString Transformer Exception ", t);
        }
        return sw.toString();
    }

    private void parseAdTitle(Node adNode) {
        // adTitle becomes null, not empty, when there is no AdTitle with text.
        adTitle = selectText("AdTitle", adNode);
    }
    /**
     * Builds an AdAction for each Icon under Icons that has a non-blank StaticResource, or failing
     * that a non-blank HTMLResource. An icon with an empty or missing program attribute is
     * dropped. Position, size, timing, click-through, click trackers and view trackers are copied
     * onto the action. Duration and offset go through toMillis, so percentages depend on
     * durationValue. Any exception is logged and skips the icons not yet processed.
     */
    private void parseIcons(Node node) {
        try {
            NodeList iconNodeList = (NodeList) xPath.evaluate("Icons/Icon", node, XPathConstants.NODESET);

            if (iconNodeList == null || iconNodeList.getLength() == 0)
                return;

            for (int i = 0; i < iconNodeList.getLength(); i++) {
                Node currentNode = iconNodeList.item(i);
                if (currentNode == null || currentNode.getAttributes() == null )
                    continue;

                Node staticResource = findNode("StaticResource", currentNode);
                String contentUrl = "";
                String type = "";
                if (staticResource != null) {
                    // creativeType defaults to image/jpg for a static resource when the attribute
                    // is missing; an HTML resource defaults to text/html.
                    type = (staticResource.getAttributes() != null && staticResource.getAttributes().getNamedItem("creativeType") != null)
                            ? staticResource.getAttributes().getNamedItem("creativeType").getTextContent()
                            : "image/jpg";
                    contentUrl = staticResource.getTextContent();
                }

                // The HTMLResource is tried only when the static resource is absent or its text is
                // blank.
                if (StringUtils.isBlank(contentUrl)) {
                    Node htmlResource = findNode("HTMLResource", currentNode);
                    if (htmlResource != null) {
                        type = (htmlResource.getAttributes() != null && htmlResource.getAttributes().getNamedItem("creativeType") != null)
                                ? htmlResource.getAttributes().getNamedItem("creativeType").getTextContent()
                                : "text/html";

                        contentUrl = htmlResource.getTextContent();
                    }
                }

                if (StringUtils.isBlank(contentUrl))
                    continue;

                contentUrl = contentUrl.trim();

                AdAction action = new AdAction();
                action.setCreativeType(type);
                action.setContentUrl(contentUrl);

                // The program attribute gates all the steps below. Without it, the action is built
                // but never added to icons.
                if (currentNode.getAttributes().getNamedItem("program") != null && StringUtils.isNotEmpty(
                        currentNode.getAttributes().getNamedItem("program").getTextContent())) {

                    action.setProgram(currentNode.getAttributes().getNamedItem("program").getTextContent().trim());
                    if (currentNode.getAttributes().getNamedItem("width") != null && StringUtils.isNotEmpty(
                            currentNode.getAttributes().getNamedItem("width").getTextContent()))
                        action.setWidth(currentNode.getAttributes().getNamedItem("width").getTextContent().trim());

                    if (currentNode.getAttributes().getNamedItem("height") != null && StringUtils.isNotEmpty(
                            currentNode.getAttributes().getNamedItem("height").getTextContent()))
                        action.setHeight(currentNode.getAttributes().getNamedItem("height").getTextContent().trim());

                    if (currentNode.getAttributes().getNamedItem("xPosition") != null && StringUtils.isNotEmpty(
                            currentNode.getAttributes().getNamedItem("xPosition").getTextContent()))
                        action.setXPosition(currentNode.getAttributes().getNamedItem("xPosition").getTextContent().trim());

                    if (currentNode.getAttributes().getNamedItem("yPosition") != null && StringUtils.isNotEmpty(
                            currentNode.getAttributes().getNamedItem("yPosition").getTextContent()))
                        action.setYPosition(currentNode.getAttributes().getNamedItem("yPosition").getTextContent().trim());

                    if (currentNode.getAttributes().getNamedItem("duration") != null) {
                        String durationValue = currentNode.getAttributes().getNamedItem("duration").getTextContent();
                        if (StringUtils.isNotEmpty(durationValue))
                            action.setDuration(toMillis(durationValue.trim()));
                    }

                    if (currentNode.getAttributes().getNamedItem("offset") != null) {
                        String offsetValue = currentNode.getAttributes().getNamedItem("offset").getTextContent();
                        if (StringUtils.isNotEmpty(offsetValue))
                            action.setOffset(toMillis(offsetValue.trim()));
                    }

                    action.setAdId(this.adId);

                    // Click trackers are read only when IconClickThrough has text. An icon that
                    // has IconClickTracking entries but no click-through gets none of those
                    // trackers.
                    Node iconClick = findNode("IconClicks", currentNode);
                    if (iconClick != null) {
                        String clickThrough = selectText("IconClickThrough", iconClick);
                        if (StringUtils.isNotBlank(clickThrough)) {
                            action.setClickThrough(clickThrough.trim());
                            NodeList clickTrackingNodes = (NodeList) xPath.evaluate("IconClickTracking", iconClick, XPathConstants.NODESET);
                            if (clickTrackingNodes != null && clickTrackingNodes.getLength() > 0) {
                                List<TrackingEvent> clicks = action.getClickTrackers();
                                for (int j = 0; j < clickTrackingNodes.getLength(); j++) {
                                    if (clickTrackingNodes.item(j) != null) {
                                        String tracker = clickTrackingNodes.item(j).getTextContent();
                                        if (StringUtils.isNotBlank(tracker))
                                            clicks.add(new TrackingEvent(tracker.trim()));
                                    }
                                }
                            }

                        }
                    }

                    NodeList iconView = (NodeList)xPath.evaluate("IconViewTracking", currentNode, XPathConstants.NODESET);
                    if (iconView != null && iconView.getLength() > 0){
                        List<TrackingEvent> views = action.getViewTrackers();
                        for(int j = 0; j < iconView.getLength(); j++) {
                            if(iconView.item(j) != null) {
                                String tracker = iconView.item(j).getTextContent();
                                if(StringUtils.isNotBlank(tracker))
                                    views.add(new TrackingEvent(tracker.trim()));
                            }
                        }
                    }

                    // Programs are matched ignoring case. Earlier icons with the same program are
                    // removed after the new one is added, so the last Icon for each program
                    // survives. For example, two Icon elements with program Logo and logo leave
                    // only the second.
                    List<AdAction> duplicateIcons = new ArrayList<>();

                    for(AdAction icon : this.icons) {
                        if (StringUtils.isNotEmpty(action.getProgram()) && action.getProgram().equalsIgnoreCase(icon.getProgram())) {
                            duplicateIcons.add(icon);
                        }
                    }

                    this.icons.add(action);
                    this.icons.removeAll(duplicateIcons);
                }
            }
        } catch(Throwable t){
            Logger.printStackTrace("Exception: ", t);
        }
    }

    /**
     * Scans Creatives/Creative/Linear in order. It returns the first Linear whose video/mp4 file,
     * or failing that video/x-mp4 file, has text. Failing both, it returns one whose JavaScript
     * VPAID file has text and sets jsVpaidPresent. Because the mp4 test runs first, a Linear with
     * both kinds is treated as video. A Flash VPAID file only sets vpaidPresent, and the scan
     * continues. A null result means no Linear matched, which the callers report as 405.
     */
    private Node findSupportedLinear(Node node) {
        try {
            NodeList linears = (NodeList) xPath.evaluate("Creatives/Creative/Linear", node, XPathConstants.NODESET);
            for (int i = 0; i < linears.getLength(); i++) {
                Node currentLinear = linears.item(i);
                String mp4url = selectText("MediaFiles/MediaFile[@type=\"video/mp4\"]", currentLinear);
                if(mp4url == null)
                    mp4url = selectText("MediaFiles/MediaFile[@type=\"video/x-mp4\"]", currentLinear);

                if(mp4url != null) {
                    Logger.d("Valid linear node: {} " + mp4url);
                    return currentLinear;
                }

                String vpaid = selectText("MediaFiles/MediaFile[@type=\"application/javascript\" and @apiFramework=\"VPAID\" ]", currentLinear);
                if (vpaid != null) {
                    Logger.d("Valid JS vpaid linearNode : {} " + vpaid);
                    jsVpaidPresent = true;
                    return currentLinear;
                }

                vpaid = selectText("MediaFiles/MediaFile[@type=\"application/x-shockwave-flash\" and @apiFramework=\"VPAID\" ]", currentLinear);
                if (vpaid != null) {
                    Logger.d("Vpaid type application/javascript : {} " + vpaid);
                    vpaidPresent = true;
                }
            }
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
            return null;
        }
        return null;
    }

    /**
     * Must follow findSupportedLinear, because its jsVpaidPresent flag picks the branch. With
     * JavaScript VPAID, only those files are added, each stripped of line breaks and spaces first.
     * Otherwise video/mp4 files are added at their own positions, and then stripped video/x-mp4
     * files are appended after them: two mp4 files and one x-mp4 file give three entries in that
     * order. setTextContent changes the DOM node itself.
     */
    private void parseMediaFiles(Node node) {
        try {
            if (jsVpaidPresent) {
                NodeList mediaNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile[@type=\"application/javascript\" and @apiFramework=\"VPAID\" ]", node, XPathConstants.NODESET);
                for (int index = 0; index < mediaNodes.getLength(); index++) {
                    Node thisMediaFileXMLNode = mediaNodes.item(index);
                    thisMediaFileXMLNode.setTextContent(StringUtils.replaceEach(thisMediaFileXMLNode.getTextContent(), NEWLINES, BLANKS));
                    addMediaFile(thisMediaFileXMLNode, index);
                }
            } else {
                NodeList mediaNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile[@type=\"video/mp4\"]", node, XPathConstants.NODESET);
                Logger.d("MediaNodes are {} " + mediaNodes);
                for (int i = 0; i < mediaNodes.getLength(); i++) {
                    Logger.d("Media Node is {} " + mediaNodes.item(i));
                    addMediaFile(mediaNodes.item(i), i);
                }
                mediaNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile[@type=\"video/x-mp4\"]", node, XPathConstants.NODESET);
                for (int index = 0; index < mediaNodes.getLength(); index++) {
                    Node thisMediaFileXMLNode = mediaNodes.item(index);
                    thisMediaFileXMLNode.setTextContent(StringUtils.replaceEach(thisMediaFileXMLNode.getTextContent(), NEWLINES, BLANKS));
                    addMediaFile(thisMediaFileXMLNode, mediaFiles.size());
                }
            }
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
        }
        Logger.d("Media Files: {} " + mediaFiles);
    }

    private void addCompanion(Node node) {
        CompanionAd companion = new CompanionAd(node, this);
        companionAds.add(companion);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The VAST the ad came from: the XML itself, or the address of the last wrapper's tag. */
    public String getVastTagUri() {
        return vastTagUri;
    }

    /**
     * Returns the first node the expression selects relative to node. It returns null when nothing
     * matches, and also when evaluation throws, in which case the error is only logged.
     */
    protected Node findNode(String expression, Node node) {
        try {
            NodeList nodeList = (NodeList) xPath.evaluate(expression, node, XPathConstants.NODESET);
            if (nodeList != null && nodeList.getLength() > 0) return nodeList.item(0);
        } catch (Exception e) {
            Logger.printStackTrace("Exception: ", e);
        }
        return null;
    }

    /**
     * The leading slash makes the path absolute, so the search starts from the document root
     * whichever node is passed.
     */
    protected Node findVastRoot(Node document) {
        return findNode("/VAST", document);
    }

    /**
     * Resolves the ad in repeated passes. Each pass gets XML either by a GET to vastTagUri, when
     * it starts with http, or by treating vastTagUri as the XML itself, then parses it and
     * dispatches by version. A wrapper pass replaces vastTagUri and returns false, so the next
     * pass fetches the new address. The loop ends on an inline ad, the first nonzero errorCode, an
     * ImaTracking extension, or the pass limit. Passes 1 to 6 are allowed, so five wrappers
     * followed by an inline ad still succeed, while a sixth wrapper ends with 302.
     */
    public void load(String url, Context context) {
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // external entities and DTDs are never fetched
            documentBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            xPath = xPathFactory.newXPath();
        } catch (ParserConfigurationException e) {
            Logger.printStackTrace("Could not initialize the document builder factory!!", e);
            // Without a builder nothing can be parsed, so load returns with errorCode still 0 and
            // no fields filled.
            return;
        }

        vastTagUri = url;
        boolean done = false;
        // The count starts at 0 and becomes 1 on the first pass, which is the only pass on which
        // the version routines read the Ad id.
        int wrapperRecoursion = 0;
        String xmlString = "";

        do {
            wrapperRecoursion++;
            if (vastTagUri != null && vastTagUri.startsWith("http")) {
                try {
                    // The URL is rewritten by RequestBuilder.fillMacros, with this parser passed
                    // in, before the request. The rewritten string stays in vastTagUri for logging
                    // and for buildPlayerHtml.
                    vastTagUri = RequestBuilder.fillMacros(vastTagUri, context, this);
                    Logger.d("VastTagURI: {} " + vastTagUri);
                    xmlString = HttpRequests.sendRequest(vastTagUri, "", RequestMethodType.GET, context);
                } catch (TellalinException pe) {
                    Logger.printStackTrace(pe);
                    xmlString = "";
                }
            } else {
                // Any value that does not start with http is parsed as the XML document itself.
                xmlString = vastTagUri;
            }

            if (StringUtils.isEmpty(xmlString)) {
                Logger.e("Empty url content");
                errorCode = 301;
                break;
            }

            InputStream stream = null;
            try {
                stream = new ByteArrayInputStream(xmlString.getBytes(Encodings.DEFAULT_CHARSET));
                Document document = documentBuilder.parse(stream);
                Node vastNode = findVastRoot(document.getDocumentElement());
                if (vastNode == null) {
                    Logger.e("XML is not VAST");
                    errorCode = 101;
                    break;
                }
                Logger.d("VAST element is present");

                // A break here skips the rest of the pass, and because errorCode is now nonzero,
                // the loop ends as well.
                int vastVersion = parseVersion(vastNode);
                if (vastVersion == 0) {
                    Logger.e("version is absent");
                    errorCode = 102;
                    break;
                }
                Logger.d("vast version ---- {} " + this.vastVersion);

                // The routines receive the document element, not vastNode, and find the Ad
                // themselves through the absolute path /VAST/Ad[1].
                switch (vastVersion) {
                    case 2:
                        done = processInlineOrWrapper(wrapperRecoursion, document.getDocumentElement());
                        break;
                    case 3:
                        done = processVast3Ad(wrapperRecoursion, document.getDocumentElement());
                        break;
                    case 4:
                        done = processVast4Ad(wrapperRecoursion, document.getDocumentElement(), context);
                        break;
                    default:
                        Logger.e("incompatible vast version");
                        errorCode = 102;
                }
                // When a Tellalin extension sets ImaTracking, the loop stops after this document
                // even if it was a wrapper. vastTagUri then keeps that wrapper's VASTAdTagURI, and
                // done stays false.
                if(imaTracking) {
                    break;
                }
            } catch (SAXException saxe) {
                Logger.printStackTrace("Exception: ", saxe);
                errorCode = 100;
            } catch (IOException ioe) {
                Logger.printStackTrace("Exception: ", ioe);
                errorCode = 100;
            } finally {
                try {
                    if (stream != null)
                        stream.close();
                } catch (IOException e) {
                    Logger.printStackTrace("Could not close input stream", e);
                }
            }
        } while (wrapperRecoursion <= 5 && !done && errorCode == 0);

        // the wrapper chain went past its limit without reaching an inline ad
        if (!done && wrapperRecoursion > 5 && errorCode == 0)
            errorCode = 302;
    }

    /**
     * Returning true with errorCode 102 ends load's loop at the first VAST 4 document. Because the
     * method is protected, a subclass can replace this handling.
     */
    protected boolean processVast4Ad(int wrapperRecoursion, Node vastNode, Context context) {
        //Not Implemented
        errorCode = 102;
        return true;
    }

    /**
     * Stores the version attribute text in vastVersion. When NumberParser.isNumeric accepts that
     * text, it returns the first character as a digit: 3.0 gives 3 and 2 gives 2, while a
     * two-digit major version such as 10 gives 1. Text that is rejected or missing, or whose first
     * character is not a digit, returns 0, which load reports as 102.
     */
    protected int parseVersion(Node node) {
        vastVersion = selectText("@version", node);
        try {
            if (NumberParser.isNumeric(vastVersion)) {
                return Integer.parseInt(String.valueOf(vastVersion.charAt(0)));
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
        return 0;
    }

    /**
     * Fills the VPAID player template from AdAssetLoader.vpaidHtml, keeps the result in
     * htmlTemplate and returns it. It returns an empty string when vastTagUri or the template is
     * empty. A URL tag is first passed through WrapperInliner, and if that throws, the URL itself
     * is used. IS_TAG_A_URL is decided after this step, so an inlined tag is marked false and has
     * its newlines removed, while a URL goes in unchanged.
     */
    public String buildPlayerHtml() {
        if (!GeneralUtils.isNotEmpty(vastTagUri)) return "";

        String vpaidHTML = AdAssetLoader.vpaidHtml;

        if (!GeneralUtils.isNotEmpty(vpaidHTML)) return "";

        String vastTag = "";
        if (vastTagUri.startsWith("http")) {
            try {
                WrapperInliner wrapperInliner = new WrapperInliner();
                wrapperInliner.resolve(this);
                vastTag = wrapperInliner.getVastXml();
            } catch (Throwable t) {
                Logger.printStackTrace("VPAID Wrapper to inline failed,use wrapper now ", t);
                vastTag = vastTagUri;
            }
        } else {
            vastTag = vastTagUri;
        }

        boolean tagIsUrl = vastTag.startsWith("http");

        // The session macro is filled with SessionManager's current id as a string, or removed
        // when there is no session id.
        if (vastTag.contains("[TELLALIN_SESSION_ID]")) {
            UUID sessionId = SessionManager.getSessionId();
            vastTag = vastTag.replaceAll("\\[TELLALIN_SESSION_ID\\]", (sessionId != null) ? sessionId.toString() : "");
        }

        // Each placeholder is replaced by the value at the same position. Empty analytics data
        // becomes an empty object literal, and an empty analytics key becomes an empty string.
        htmlTemplate = StringUtils.replaceEach(vpaidHTML,
                new String[]{"{{IS_TAG_A_URL}}", "{{VAST_TAG}}", "{{MOAT_DATA}}", "{{MOAT_PARTNER_CODE}}"},
                new String[]{
                        tagIsUrl ? "true" : "false",
                        tagIsUrl ? vastTag : vastTag.replaceAll("\n", ""),
                        GeneralUtils.isNotEmpty(analyticsData) ? analyticsData : "{}",
                        GeneralUtils.isNotEmpty(analyticsKey) ? analyticsKey : ""
                });
        return htmlTemplate;
    }

    @SuppressWarnings("Convert2Diamond")
    protected String selectText(String expression, Node node) {
        try {
            NodeList nodeList = (NodeList) xPath.evaluate(expression, node, XPathConstants.NODESET);

            if (nodeList != null && nodeList.getLength() > 0) {
                Logger.d("First element value: {} " + nodeList.item(0).getTextContent());
                if (StringUtils.isNotEmpty(nodeList.item(0).getTextContent()))
                    return nodeList.item(0).getTextContent().trim();
            }
        } catch (Exception e) {
            Logger.printStackTrace("Exception: ", e);
        }
        return null;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * Returns null when the expression fails to evaluate; an expression that simply matches
     * nothing gives an empty list.
     */
    protected NodeList selectNodeList(String expression, Node node) {
        NodeList nodeList = null;
        try {
            nodeList = (NodeList) xPath.evaluate(expression, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
        }
        return nodeList;
    }

    /**
     * Always leaves a CustomClick list in trackers, even when there are no CustomClick elements.
     * Each non-empty URL is appended untrimmed.
     */
    protected void parseCustomClicks(Node node) {
        try {
            NodeList nodeList = (NodeList) xPath.evaluate("VideoClicks/CustomClick", node, XPathConstants.NODESET);

            if (trackers.get("CustomClick") == null)
                trackers.put("CustomClick", new ArrayList<TrackingEvent>());

            for (int i = 0; i < nodeList.getLength(); i++) {
                String customclickUrl = nodeList.item(i).getTextContent();
                if (StringUtils.isNotEmpty(customclickUrl)) {
                    trackers.get("CustomClick").add(new TrackingEvent(customclickUrl));
                    Logger.d("Custom Click Tracking: {} " + customclickUrl);
                }
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Exception: ", t);
        }
    }

    /**
     * Picks the first video/mp4 file. Otherwise it picks the last video/x-mp4 file, because each
     * later match overwrites the earlier one. Otherwise it takes the first file of any type, such
     * as a JavaScript VPAID file. mediaFiles must not be empty, since get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public MediaFile getPreferredMediaFile() {
        MediaFile mediaFile = null;
        MediaFile mp4MediaFile = null;
        for (MediaFile file : mediaFiles) {
            if ("video/mp4".equalsIgnoreCase(file.getType())) {
                mediaFile = file;
                break;
            } else if ("video/x-mp4".equalsIgnoreCase(file.getType())) {
                mp4MediaFile = file;
            }
        }
        if (mediaFile != null) mp4MediaFile = mediaFile;
        else if (mp4MediaFile == null) mp4MediaFile = mediaFiles.get(0);

        return mp4MediaFile;
    }

    /**
     * Only the first Ad element is used; any further Ad elements in the document are never read.
     */
    protected Node findAdNode(Node node) {
        return findNode("/VAST/Ad[1]", node);
    }

    /**
     * Reads durationValue, which parseDurationNode sets. Before that the field is null and this
     * call throws NullPointerException, which is why toMillis checks the field first.
     */
    public double getDurationSeconds() {
        return durationValue.getSeconds();
    }

    /**
     * The id attribute must be present; conditionalAd is read only then. Boolean.valueOf gives
     * true only for the text true, in any letter case.
     */
    protected void parseAdId(Node adNode) {
        if (adNode != null && adNode.getAttributes() != null && adNode.getAttributes().getNamedItem("id") != null) {
            adId = adNode.getAttributes().getNamedItem("id").getTextContent();
            if (adNode.getAttributes().getNamedItem("conditionalAd") != null) {
                conditionalAd = Boolean.valueOf(adNode.getAttributes().getNamedItem("conditionalAd").getTextContent());
            }
        }
    }

    protected Node findWrapperNode(Node adNode) {
        return findNode("Wrapper", adNode);
    }

    /**
     * Becomes true once any document's Tellalin extension has added a tracker under the replay
     * event's description.
     */
    public boolean hasVideoReplay() {
        if (trackers.get(TellalinEvents.VIDEO_EVENT_REPLAY.getDescription()) != null && trackers.get(TellalinEvents.VIDEO_EVENT_REPLAY.getDescription()).size() > 0)
            return true;
        else
            return false;
    }

    protected Node findInlineNode(Node adNode) {
        return findNode("InLine", adNode);
    }

    /**
     * Appends each non-blank Impression URL, untrimmed, to the shared Impression list, creating
     * the list on first use. After a wrapper chain, the list holds the wrapper impressions first
     * and the inline ad's impressions last.
     */
    protected void parseImpressions(Node node) {
        try {
            List<TrackingEvent> impressions = this.trackers.get("Impression");
            if (impressions == null) {
                impressions = new ArrayList<>();
                this.trackers.put("Impression", impressions);
            }

            NodeList impressionNodes = (NodeList) xPath.evaluate("Impression", node, XPathConstants.NODESET);

            for (int j = 0; j < impressionNodes.getLength(); j++) {
                String impressionUrl = impressionNodes.item(j).getTextContent();
                if (StringUtils.isNotBlank(impressionUrl)) {
                    impressions.add(new TrackingEvent(impressionUrl));
                }
            }
            Logger.d("Impressions: {} " + impressions);
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
        }
    }

    /**
     * Follows the same pattern as parseImpressions, but for Error URLs under the Error key.
     */
    protected void parseErrors(Node node) {
        try {
            List<TrackingEvent> errors = this.trackers.get("Error");
            if (errors == null) {
                errors = new ArrayList<>();
                this.trackers.put("Error", errors);
            }
            NodeList impressionNodes = (NodeList) xPath.evaluate("Error", node, XPathConstants.NODESET);
            for (int j = 0; j < impressionNodes.getLength(); j++) {
                String errorUrl = impressionNodes.item(j).getTextContent();
                if (StringUtils.isNotBlank(errorUrl)) {
                    errors.add(new TrackingEvent(errorUrl));
                }
            }
            Logger.d("Error: {} " + errors);
        } catch (Exception e) {
            Logger.printStackTrace("Exception: ", e);
        }
    }

    /**
     * When Duration is missing, durationText becomes null and durationValue becomes Duration.ZERO.
     * A later percentage offset then yields 0.0 rather than -1000.0.
     */
    protected void parseDurationNode(Node node) {
        durationText = selectText("Duration", node);
        durationValue = parseDuration(durationText);
    }

    /**
     * adParameters becomes null when there is no AdParameters element with text.
     */
    protected void parseAdParameters(Node node) {
        adParameters = selectText("AdParameters", node);
    }

    /**
     * Groups each Tracking URL, untrimmed, under its event attribute and creates lists as needed.
     * Progress events get a threshold from their offset attribute through toMillis. Each Tracking
     * element must carry an event attribute, because the getNamedItem result is used directly. The
     * method then makes sure a ClickTracking list exists and appends each non-empty
     * VideoClicks/ClickTracking URL.
     */
    protected void parseTrackingEvents(Node node) {
        try {
            NodeList trackingList = (NodeList) xPath.evaluate("TrackingEvents/Tracking", node, XPathConstants.NODESET);

            for (int i = 0; i < trackingList.getLength(); i++) {
                Node trackingNode = trackingList.item(i);
                String event = trackingNode.getAttributes().getNamedItem("event").getTextContent();
                Logger.d("Node event: {} " + event);
                if (trackers.get(event) == null)
                    trackers.put(event, new ArrayList<TrackingEvent>());
                TrackingEvent trackingEvent = new TrackingEvent(trackingNode.getTextContent());
                // For a progress tracker with offset 25% on a 20-second ad, the threshold is 20 *
                // 25 / 100 * 1000 = 5000.0 ms. The case-insensitive check also accepts Progress.
                if ("progress".equalsIgnoreCase(event) && trackingNode.getAttributes().getNamedItem("offset") != null) {
                    trackingEvent.setThreshold(toMillis(trackingNode.getAttributes().getNamedItem("offset").getTextContent()));
                }

                trackers.get(event).add(trackingEvent);
            }

            // Created even when no click trackers follow, so the ClickTracking entry is non-null
            // after any call to this method.
            if (trackers.get("ClickTracking") == null)
                trackers.put("ClickTracking", new ArrayList<TrackingEvent>());

            NodeList nodeList = (NodeList) xPath.evaluate("VideoClicks/ClickTracking", node, XPathConstants.NODESET);

            for (int index = 0; index < nodeList.getLength(); index++) {
                String clicktracker = nodeList.item(index).getTextContent();
                if (StringUtils.isNotEmpty(clicktracker)) {
                    trackers.get("ClickTracking").add(new TrackingEvent(clicktracker));
                    Logger.d("Click Tracking: {} " + clicktracker);
                }
            }
        } catch (XPathExpressionException e) {
            Logger.printStackTrace("Exception: ", e);
        }

        Logger.d("Trackers: {} " + trackers);
    }

    /**
     * clickThrough becomes null when there is no ClickThrough with text.
     */
    protected void parseClickThrough(Node node) {
        clickThrough = selectText("VideoClicks/ClickThrough", node);
        Logger.d("Click Through: {} " + clickThrough);
    }

    /**
     * Records every Extension element as markup. It then reads the Tellalin element and copies
     * each child value onto the parser only when that child exists, so a later document overwrites
     * only the settings it carries. Cards, hotspots, the replay and CPI filter trackers, and
     * verifications are appended rather than replaced.
     */
    protected void parseExtensions(Node node) {
        NodeList extensionNodes = selectNodeList("Extensions/Extension", node);
        if (extensionNodes != null) {
            for (int i = 0; i < extensionNodes.getLength(); i++) {
                if (extensionNodes.item(i) != null)
                    extensions.add(nodeToString(extensionNodes.item(i)));
            }
        }

        // findNode returns the first match in document order, so when several Extension elements
        // hold a Tellalin element, only the first one is read.
        Node tellalinNode = findNode("Extensions/Extension/Tellalin", node);
        if (tellalinNode != null) {
            NodeList cardNodes = selectNodeList("Cards/Card", tellalinNode);
            Logger.d("CardNodes are {} " + cardNodes);
            if (cardNodes != null) {
                for (int i = 0; i < cardNodes.getLength(); i++) {
                    Logger.d("Media Node is {} " + cardNodes.item(i));
                    cards.add(new Card(cardNodes.item(i), this));
                }
            }

            // NumberParser is given 0.0 as its fallback when the vc text cannot be read.
            Node vc = findNode("vc", tellalinNode);
            if (vc != null)
                vcValue = NumberParser.parseDouble(vc.getTextContent(), 0.0);

            // Goes through setSkipOffset and toMillis, so 00:00:05 becomes 5000.0, and a
            // percentage value needs the Duration to have been parsed first.
            Node skipOffsetNode = findNode("SkipOffset", tellalinNode);
            if (skipOffsetNode != null)
                setSkipOffset(skipOffsetNode.getTextContent());

            Node analyticsNode = findNode("Analytics", tellalinNode);
            if (analyticsNode != null)
                this.analytics = analyticsNode.getTextContent();

            Node analyticskey = findNode("AnalyticsKey", tellalinNode);
            if (analyticskey != null)
                this.analyticsKey = analyticskey.getTextContent();

            Node analyticsdat = findNode("AnalyticsData", tellalinNode);
            if (analyticsdat != null)
                this.analyticsData = analyticsdat.getTextContent();

            Node nkey = findNode("NielsenKey", tellalinNode);
            if (nkey != null)
                this.nielsenKey = nkey.getTextContent();

            Node nielUrl = findNode("NielsenUrl", tellalinNode);
            if (nielUrl != null)
                this.nielsenUrl = nielUrl.getTextContent();

            Node nielsenciNode = findNode("NielsenCI", tellalinNode);
            if (nielsenciNode != null)
                this.nielsenCi = nielsenciNode.getTextContent();

            Node nielsencaNode = findNode("NielsenCA", tellalinNode);
            if (nielsencaNode != null)
                this.nielsenCa = nielsencaNode.getTextContent();

            Node nielsenplacementidNode = findNode("NielsenPlacementId", tellalinNode);
            if (nielsenplacementidNode != null)
                this.nielsenPlacementId = nielsenplacementidNode.getTextContent();

            Node nielsencreativeidNode = findNode("NielsenCreativeId", tellalinNode);
            if (nielsencreativeidNode != null)
                this.nielsenCreativeId = nielsencreativeidNode.getTextContent();

            Node vaction = findNode("ViewabilityAction", tellalinNode);
            if (vaction != null)
                this.viewabilityAction = vaction.getTextContent();

            Node extactions = findNode("ExtraActions", tellalinNode);
            if (extactions != null)
                this.extraActions = extactions.getTextContent();

            Node invalidCachedOfferids = findNode("InvalidCachedOfferIds", tellalinNode);
            if (invalidCachedOfferids != null)
                this.invalidCachedOfferIds = invalidCachedOfferids.getTextContent();

            Node gratificationInfo = findNode("GratificationInfo", tellalinNode);
            if (gratificationInfo != null)
                this.gratificationInfo = gratificationInfo.getTextContent();

            Node gratificationTime = findNode("GratificationTime", tellalinNode);
            if (gratificationTime != null)
                this.gratificationTime = gratificationTime.getTextContent();

            Node webViewBaseUrls = findNode("WebViewBaseUrl", tellalinNode);
            if (webViewBaseUrls != null)
                this.webViewBaseUrl = webViewBaseUrls.getTextContent();

            Node adOverlay = findNode("AdOverlay", tellalinNode);
            if (adOverlay != null) {
                Node adOverlayDimension = findNode("AdOverlayDimensionRatio", adOverlay);
                // The ratio text must be a decimal that Double.valueOf accepts, such as 1.78;
                // otherwise it throws NumberFormatException.
                if (adOverlayDimension != null)
                    this.overlayDimensionRatio = Double.valueOf(adOverlayDimension.getTextContent());

                Node overlayUrl = findNode("AdOverlayUrl", adOverlay);
                if (overlayUrl != null)
                    this.overlayUrl = overlayUrl.getTextContent();
            }

            Node videoPlacementType = findNode("VideoPlacementType", tellalinNode);
            if (videoPlacementType != null)
                this.videoPlacementType = String.valueOf(videoPlacementType.getTextContent());

            Node video360 = findNode("Is360Video", tellalinNode);
            if (video360 != null)
                this.is360Video = Boolean.valueOf(video360.getTextContent());

            Node video360Node = findNode("Video360", tellalinNode);
            if (video360Node != null) {
                NodeList hotspotsNodeList = selectNodeList("Hotspots/Hotspot", video360Node);
                if (hotspotsNodeList != null) {
                    for (int i = 0; i < hotspotsNodeList.getLength(); i++) {
                        Node hotsoptNode = hotspotsNodeList.item(i);
                        String hotspotClickurl = selectText("clickURL", hotsoptNode);
                        String hotspotPixelX = selectText("pixelX", hotsoptNode);
                        String hotspotPixelY = selectText("pixelY", hotsoptNode);
                        String hotspotIconUrl = selectText("iconURL", hotsoptNode);
                        // A hotspot needs all four children with text. pixelX and pixelY are then
                        // parsed as doubles, so a value such as 120.5 is accepted.
                        if (hotspotClickurl != null && hotspotPixelX != null && hotspotPixelY != null && hotspotIconUrl != null) {
                            Hotspot hotspot = new Hotspot(hotspotClickurl, Double.parseDouble(hotspotPixelX), Double.parseDouble(hotspotPixelY), hotspotIconUrl);
                            Logger.d("Hospot data : " + hotspot);
                            hotspots.add(hotspot);
                        } else {
                            Logger.e("Hotspots data : XML parsing issue");
                        }
                    }
                }
            }

            // The replay element is looked up by the event's description string, and its URL is
            // stored under that same key in trackers, where hasVideoReplay reads it.
            String video_replay = TellalinEvents.VIDEO_EVENT_REPLAY.getDescription();
            Node vreplay = findNode(video_replay, tellalinNode);

            if (vreplay != null) {
                if (trackers.get(video_replay) == null)
                    trackers.put(video_replay, new ArrayList<TrackingEvent>());
                TrackingEvent trackingEvent = new TrackingEvent(vreplay.getTextContent());
                trackers.get(video_replay).add(trackingEvent);
            }

            Node oisEnabled = findNode("isOMIDEnabled", tellalinNode);
            // Only the exact text 1 enables OMID here; 0, true or any other text disables it.
            // Without the element, the default of true stays.
            if (oisEnabled != null)
                this.omidEnabled = oisEnabled.getTextContent().equals("1");

            Node hapticfeedback = findNode("HapticFeedback", tellalinNode);
            if (hapticfeedback != null)
                this.hapticFeedback = hapticfeedback.getTextContent();

            Node cpiRules1 = findNode("CpiRules", tellalinNode);
            if (cpiRules1 != null) {
                this.cpiRules = cpiRules1.getTextContent();
                // The text is trimmed only when it is not empty.
                if (GeneralUtils.isNotEmpty(cpiRules))
                    this.cpiRules = cpiRules.trim();
            }

            Node bundleName1 = findNode("BundleName", tellalinNode);
            if (bundleName1 != null) {
                this.bundleName = bundleName1.getTextContent();
                if (GeneralUtils.isNotEmpty(bundleName))
                    this.bundleName = bundleName.trim();
            }

            String CPI_FILTER = TellalinEvents.CPI_FILTER.getDescription();
            Node cpifilter = findNode(CPI_FILTER, tellalinNode);

            if (cpifilter != null) {
                if (trackers.get(CPI_FILTER) == null)
                    trackers.put(CPI_FILTER, new ArrayList<TrackingEvent>());
                TrackingEvent trackingEvent = new TrackingEvent(cpifilter.getTextContent());
                trackers.get(CPI_FILTER).add(trackingEvent);
            }

            Node gestureInfo = findNode("GestureInfo", tellalinNode);
            if (gestureInfo != null)
                this.gestureInfo = gestureInfo.getTextContent();

            Node coppaEnabled = findNode("CoppaEnabled", tellalinNode);
            // Boolean.valueOf gives true only for the text true in any letter case; any other text
            // sets false.
            if (coppaEnabled != null)
                this.coppaEnabled = Boolean.valueOf(coppaEnabled.getTextContent());

            Node imaTrackingNode = findNode("ImaTracking", tellalinNode);
            // load checks this right after the current pass, and true stops the wrapper chain
            // there.
            if (imaTrackingNode != null)
                this.imaTracking = Boolean.valueOf(imaTrackingNode.getTextContent());

            Node additionalWebSettings = findNode("AdditionalWebSettings", tellalinNode);
            if (additionalWebSettings != null) {
                Node canZoom = findNode("canZoom", additionalWebSettings);
                if (canZoom != null)
                    this.canZoom = Boolean.valueOf(canZoom.getTextContent());
                Node canOpenExternal = findNode("canOpenExternal", additionalWebSettings);
                if (canOpenExternal != null)
                    this.canOpenExternal = Boolean.valueOf(canOpenExternal.getTextContent());
                Node canAutoPlay = findNode("canAutoPlay", additionalWebSettings);
                if (canAutoPlay != null)
                    this.canAutoPlay = Boolean.valueOf(canAutoPlay.getTextContent());
                Node canScroll = findNode("canScroll", additionalWebSettings);
                if (canScroll != null)
                    this.canScroll = Boolean.valueOf(canScroll.getTextContent());
                Node shouldAskPermission = findNode("shouldAskPermission", additionalWebSettings);
                if (shouldAskPermission != null)
                    this.shouldAskPermission = Boolean.valueOf(shouldAskPermission.getTextContent());
            }

            // Each field below follows one rule: a missing or empty element keeps the current
            // value, and otherwise the trimmed text replaces it.
            Node trackId = findNode("TrackId", tellalinNode);
            if (trackId != null && StringUtils.isNotEmpty(trackId.getTextContent()))
                this.trackId = trackId.getTextContent().trim();

            Node serverUa = findNode("ServerUA", tellalinNode);
            if (serverUa != null && StringUtils.isNotEmpty(serverUa.getTextContent()))
                this.serverUa = serverUa.getTextContent().trim();

            Node deviceIp = findNode("DeviceIp", tellalinNode);
            if (deviceIp != null && StringUtils.isNotEmpty(deviceIp.getTextContent()))
                this.deviceIp = deviceIp.getTextContent().trim();

            Node omidPartner = findNode("OMIDPartner", tellalinNode);
            if (omidPartner != null && StringUtils.isNotEmpty(omidPartner.getTextContent()))
                this.omidPartner = omidPartner.getTextContent().trim();

            Node playerCapability = findNode("PlayerCapability", tellalinNode);
            if (playerCapability != null && StringUtils.isNotEmpty(playerCapability.getTextContent()))
                this.playerCapability = playerCapability.getTextContent().trim();

            Node inventoryState = findNode("InventoryState", tellalinNode);
            if (inventoryState != null && StringUtils.isNotEmpty(inventoryState.getTextContent()))
                this.inventoryState = inventoryState.getTextContent().trim();

            Node gdprConsent = findNode("GDPRConsent", tellalinNode);
            if (gdprConsent != null && StringUtils.isNotEmpty(gdprConsent.getTextContent()))
                this.gdprConsent = gdprConsent.getTextContent().trim();

            Node vastVersions = findNode("VastVersions", tellalinNode);
            if (vastVersions != null && StringUtils.isNotEmpty(vastVersions.getTextContent()))
                this.vastVersions = vastVersions.getTextContent().trim();

            Node apiFrameworks = findNode("APIFrameworks", tellalinNode);
            if (apiFrameworks != null && StringUtils.isNotEmpty(apiFrameworks.getTextContent()))
                this.apiFrameworks = apiFrameworks.getTextContent().trim();

            Node verificationVendors = findNode("VerificationVendors", tellalinNode);
            if (verificationVendors != null && StringUtils.isNotEmpty(verificationVendors.getTextContent()))
                this.verificationVendors = verificationVendors.getTextContent().trim();

            Node clientUa = findNode("ClientUA", tellalinNode);
            if (clientUa != null && StringUtils.isNotEmpty(clientUa.getTextContent()))
                this.clientUa = clientUa.getTextContent().trim();

            Node supportedExtension = findNode("SupportedExtension", tellalinNode);
            if (supportedExtension != null && StringUtils.isNotEmpty(supportedExtension.getTextContent()))
                this.supportedExtension = supportedExtension.getTextContent().trim();

            Node mimeType = findNode("MimeType", tellalinNode);
            if (mimeType != null && StringUtils.isNotEmpty(mimeType.getTextContent()))
                this.mimeType = mimeType.getTextContent().trim();

            Node clickType = findNode("ClickType", tellalinNode);
            if (clickType != null && StringUtils.isNotEmpty(clickType.getTextContent()))
                this.clickType = clickType.getTextContent().trim();
        }

        //Moat impression Trackers from AdVerifications and Verifications Tags from AdVerifications tag
        try {
            // Each ViewableImpression under AdVerifications/Verification, in any Extension, is
            // serialized and appended with a trailing semicolon to the current moatVerifications
            // text. The last semicolon is then removed, so two impressions A and B give A;B.
            NodeList moatAmboss = selectNodeList("Extensions/Extension", node);
            if (moatAmboss != null && moatAmboss.getLength() > 0) {
                StringBuilder stringBuilder = new StringBuilder(this.moatVerifications);
                String moatStringBuilder;
                for (int k = 0; k < moatAmboss.getLength(); k++) {
                    NodeList moatImpressions = selectNodeList("AdVerifications/Verification/ViewableImpression", moatAmboss.item(k));
                    if (moatImpressions != null && moatImpressions.getLength() > 0) {
                        for (int l = 0; l < moatImpressions.getLength(); l++) {
                            Node moatImpression = moatImpressions.item(l);
                            if (moatImpression != null) {
                                moatStringBuilder = nodeToString(moatImpression);
                                if (StringUtils.isNotEmpty(moatStringBuilder)) {
                                    stringBuilder.append(moatStringBuilder).append(";");
                                }
                            }
                        }
                    }
                }
                if (stringBuilder.lastIndexOf(";") != -1)
                    this.moatVerifications = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
            }
        } catch (Exception e) {
            Logger.printStackTrace("MOAT impression parsing error", e);
        }

        try {
            // Verification elements inside extensions, and those directly under node, both become
            // VerificationResource entries. Each block has its own try, so a failure in one does
            // not skip the other.
            NodeList amboss = selectNodeList("Extensions/Extension/AdVerifications/Verification", node);
            if (amboss != null && amboss.getLength() > 0) {
                for (int j = 0; j < amboss.getLength(); j++) {
                    Node ex = amboss.item(j);
                    if (ex != null) {
                        verifications.add(new VerificationResource(ex));
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace("Ad Verification parsing error", e);
        }

        try {
            NodeList amboss = selectNodeList("AdVerifications/Verification", node);
            if (amboss != null && amboss.getLength() > 0) {
                for (int j = 0; j < amboss.getLength(); j++) {
                    Node ex = amboss.item(j);
                    if (ex != null) {
                        verifications.add(new VerificationResource(ex));
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace("Ad Verification parsing error", e);
        }
    }

    /**
     * Builds a CompanionAd for every Companion in every Creative and appends it, so companions
     * from wrappers and from the inline ad all end up in companionAds. An exception from one
     * companion is logged and stops the remaining companions in that document.
     */
    protected void parseCompanions(Node node) {
        try {
            NodeList nodeList = (NodeList) xPath.evaluate("Creatives/Creative/CompanionAds/Companion", node, XPathConstants.NODESET);

            if (nodeList != null && nodeList.getLength() > 0 ) {
                for (int index = 0; index < nodeList.getLength(); index++) {
                    Node thisCompanionXMLNode = nodeList.item(index);
                    Logger.d("Processing Companion Node: {} " + thisCompanionXMLNode.getTextContent());
                    addCompanion(thisCompanionXMLNode);
                }
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Exception: ", t);
        }
        Logger.d("Companion Ads: {} " + companionAds);

    }

    /**
     * Returns the trimmed VASTAdTagURI text, or null when it is missing or empty; in that case the
     * next load pass has no URL to fetch.
     */
    protected String findVastTagUri(Node wrapperNode) {
        return selectText("VASTAdTagURI", wrapperNode);
    }

    /**
     * Takes the first Linear of any Creative, whatever media it declares.
     */
    protected Node findLinearNode(Node wrapperNode) {
        return findNode("Creatives/Creative/Linear[1]", wrapperNode);
    }

    /**
     * Only the lowercase skipoffset attribute is read. Without it, skipOffset keeps its current
     * value, which is -1000.0 by default.
     */
    protected void parseSkipOffsetAttr(Node linear) {
        Node skipoffsetAttr = null;
        if (linear.getAttributes() != null) {
            skipoffsetAttr = linear.getAttributes().getNamedItem("skipoffset");
        }
        if (skipoffsetAttr != null) {
            setSkipOffset(skipoffsetAttr.getTextContent());
        }
    }

    /**
     * Holds one MediaFile element's text and attributes. Missing string attributes stay empty, and
     * a missing scalable or maintainAspectRatio stays null.
     */
    public static class MediaFile implements Serializable {
        private String content = "";
        private String apiFramework = "";
        private String delivery = "";
        private String type = "";
        private String bitrate = "";
        private String width = "";
        private String height = "";
        private Boolean scalable;
        private Boolean maintainAspectRatio;

        /**
         * content is the untrimmed element text. type is read unconditionally, so the element must
         * carry one; parseMediaFiles selects only files that match a type predicate, which
         * guarantees the attribute.
         */
        MediaFile(Node mediaNode) {
            content = mediaNode.getTextContent();
            NamedNodeMap attrMap = mediaNode.getAttributes();

            if (attrMap.getNamedItem("delivery") != null) {
                delivery = attrMap.getNamedItem("delivery").getTextContent();
            }
            type = attrMap.getNamedItem("type").getTextContent();

            if (attrMap.getNamedItem("bitrate") != null) {
                bitrate = attrMap.getNamedItem("bitrate").getTextContent();
            }

            if (attrMap.getNamedItem("apiFramework") != null) {
                apiFramework = attrMap.getNamedItem("apiFramework").getTextContent();
            }

            if (attrMap.getNamedItem("width") != null) {
                width = attrMap.getNamedItem("width").getTextContent();
            }
            if (attrMap.getNamedItem("height") != null) {
                height = attrMap.getNamedItem("height").getTextContent();
            }
            if (attrMap.getNamedItem("scalable") != null) {
                // Boolean.parseBoolean gives true only for the text true in any letter case, and
                // false for anything else.
                scalable = Boolean.parseBoolean(attrMap.getNamedItem("scalable").getTextContent());
            }
            if (attrMap.getNamedItem("maintainAspectRatio") != null) {
                maintainAspectRatio = Boolean.parseBoolean(attrMap.getNamedItem("maintainAspectRatio").getTextContent());
            }
        }

        public String getContent() {
            return content;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getType() {
            return type;
        }

        public String getBitrate() {
            return bitrate;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public Boolean getScalable() {
            return scalable;
        }

        public Boolean getMaintainAspectRatio() {
            return maintainAspectRatio;
        }

        public String getApiFramework() { return apiFramework; }
    }

    /**
     * Reads one Companion element's size, resource, alt text, tracking and click data through the
     * parser's xPath and selectText, so it must be built while that xPath is set. Companions
     * compare by their whole-number aspect ratio.
     */
    public static class CompanionAd implements Serializable, Comparable {
        private int width;
        private int height;
        private int expandedWidth;
        private int expandedHeight;
        private String staticUrl;
        private String htmlResource;
        private String creativeType;
        private String altText;
        private String id;
        private String companionClickThrough;
        private Map<String, List<TrackingEvent>> trackingEvents = new HashMap<>();
        private List<TrackingEvent> companionClicks = new ArrayList<>();

        public CompanionAd(Node node, VastParser2 parser) {

            NamedNodeMap attributeMap = node.getAttributes();

            // Width and height fields stay 0 when the attribute is missing, and also when
            // NumberParser cannot read its value, since 0 is passed as the fallback.
            for (String name : companionAttributeNames) {
                Node attribute = attributeMap.getNamedItem(name);
                Logger.d("Attribute Value: {} " + (attribute == null ? null : attribute.getTextContent()));
                if (attribute != null) {
                    Attr attr = (Attr) attribute;
                    if ("id".equalsIgnoreCase(attr.getName())) {
                        id = attribute.getNodeValue();
                    } else if ("width".equalsIgnoreCase(attr.getName())) {
                        width = NumberParser.parseInt(attribute.getTextContent(), 0);
                    } else if ("height".equalsIgnoreCase(attr.getName())) {
                        height = NumberParser.parseInt(attribute.getTextContent(), 0);
                    } else if ("expandedWidth".equalsIgnoreCase(attr.getName())) {
                        expandedWidth = NumberParser.parseInt(attribute.getTextContent(), 0);
                    } else if ("expandedHeight".equalsIgnoreCase(attr.getName())) {
                        expandedHeight = NumberParser.parseInt(attribute.getTextContent(), 0);
                    }
                }
            }

            try {
                // A StaticResource takes priority. HTMLResource, and then the differently cased
                // HtmlResource, are tried only when there is no StaticResource. creativeType is
                // read only from a static resource.
                Node staticResourceNode = (Node) parser.xPath.evaluate("StaticResource", node, XPathConstants.NODE);
                if (staticResourceNode != null) {
                    staticUrl = staticResourceNode.getTextContent();
                    if (staticResourceNode.getAttributes() != null && staticResourceNode.getAttributes().getNamedItem("creativeType") != null) {
                        creativeType = staticResourceNode.getAttributes().getNamedItem("creativeType").getTextContent();
                    }
                } else {
                    Node htmlResourceNode = (Node) parser.xPath.evaluate("HTMLResource", node, XPathConstants.NODE);
                    if (htmlResourceNode != null) {
                        htmlResource = htmlResourceNode.getTextContent();
                    } else {
                        htmlResourceNode = (Node) parser.xPath.evaluate("HtmlResource", node, XPathConstants.NODE);
                        if (htmlResourceNode != null) {
                            htmlResource = htmlResourceNode.getTextContent();
                        }
                    }
                }
            } catch (XPathExpressionException e) {
                Logger.printStackTrace(e);
            }

            String companionAltText = parser.selectText("AltText", node);
            if (companionAltText != null)
                altText = companionAltText;
            try {
                NodeList nodeList = (NodeList) parser.xPath.evaluate("TrackingEvents/Tracking", node, XPathConstants.NODESET);
                for (int index = 0; index < nodeList.getLength(); index++) {
                    Node trackingNode = nodeList.item(index);
                    String event = trackingNode.getAttributes().getNamedItem("event").getTextContent();

                    if (trackingEvents.get(event) == null) {
                        trackingEvents.put(event, new ArrayList<TrackingEvent>());
                    }
                    trackingEvents.get(event).add(new TrackingEvent(trackingNode.getTextContent()));
                }
            } catch (XPathExpressionException e) {
                Logger.printStackTrace(e);
            }
            String navUrl = parser.selectText("CompanionClickThrough", node);

            if (navUrl != null)
                companionClickThrough = navUrl;

            // Only the first CompanionClickTracking is kept, because selectText returns only the
            // first match.
            String impulseUrl = parser.selectText("CompanionClickTracking", node);
            if (impulseUrl != null)
                companionClicks.add(new TrackingEvent(impulseUrl));
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public String getHtmlResource() {
            return htmlResource;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public Map<String, List<TrackingEvent>> getTrackingEvents() {
            return trackingEvents;
        }

        public List<TrackingEvent> getCompanionClicks() {
            return companionClicks;
        }

        public String getClickThrough() {
            return companionClickThrough;
        }

        /**
         * Compares long-side to short-side ratios with integer division, so orientation does not
         * matter. 300x250 gives 300/250 = 1 and 728x90 gives 728/90 = 8, so comparing the first to
         * the second returns 1 - 8 = -7. Every ratio below 2 rounds to 1, and a zero dimension on
         * either side returns 0.
         */
        public int compareAspect(CompanionAd other) {

            if (this.getHeight() == 0 || this.getWidth() == 0 || other.getHeight() == 0 || other.getWidth() == 0)
                return 0;

            int thisMax;
            int thisMin;

            if (this.getWidth() > this.getHeight()) {
                thisMax = this.getWidth();
                thisMin = this.getHeight();
            } else {
                thisMax = this.getHeight();
                thisMin = this.getWidth();
            }

            int otherMax;
            int otherMin;

            if (other.getWidth() > other.getHeight()) {
                otherMax = other.getWidth();
                otherMin = other.getHeight();
            } else {
                otherMax = other.getHeight();
                otherMin = other.getWidth();
            }

            return (thisMax / thisMin) - (otherMax / otherMin);
        }

        /**
         * Throws ClassCastException for any argument that is not a CompanionAd.
         */
        @Override
        public int compareTo(Object another) {
            return this.compareAspect((CompanionAd) another);
        }
    }

    /**
     * One Card from the Tellalin extension's Cards list, read through the parser's findNode and
     * selectNodeList.
     */
    public static class Card implements Serializable {

        private String id;
        private Duration duration;
        private Duration offset;
        private String resourceUrl = "";
        private String resourceType = "";
        private List<TrackingEvent> cardClicks = new ArrayList<>();
        private String clickThrough = "";
        private List<TrackingEvent> viewTracking = new ArrayList<>();
        private String customData = "";
        private HashMap<String, List<TrackingEvent>> trackingEvents = new HashMap<>();

        /**
         * The id, duration and offset attributes must exist, because each getNamedItem result is
         * used directly. duration and offset go through parseDuration, so 00:00:10 gives 10
         * seconds and a value with fewer than three parts gives zero.
         */
        Card(Node cardNode, VastParser2 parser) {
            NamedNodeMap attributes = cardNode.getAttributes();
            id = attributes.getNamedItem("id").getNodeValue();
            duration = VastParser2.parseDuration(attributes.getNamedItem("duration").getNodeValue());
            offset = VastParser2.parseDuration(attributes.getNamedItem("offset").getNodeValue());
            Node resource;
            resource = parser.findNode("StaticResource", cardNode);
            if (resource != null) {
                resourceUrl = resource.getTextContent();
                // resourceType becomes image only when the static resource has a creativeType
                // attribute, whatever its value. An HTMLResource, tried only when there is no
                // StaticResource, gives html.
                if (resource.getAttributes().getNamedItem("creativeType") != null)
                    resourceType = "image";
            } else {
                resource = parser.findNode("HTMLResource", cardNode);
                if (resource != null) {
                    resourceUrl = resource.getTextContent();
                    resourceType = "html";
                }
            }

            Node clickNode = parser.findNode("CardClicks", cardNode);
            if (clickNode != null) {
                Node clickThroughNode = parser.findNode("CardClickThrough", clickNode);
                if (clickThroughNode != null)
                    clickThrough = clickThroughNode.getTextContent();
                // Every CardClickTracking URL is added untrimmed, including empty ones.
                NodeList clickNodeList = parser.selectNodeList("CardClickTracking", clickNode);
                if (clickNodeList != null) {
                    for (int i = 0; i < clickNodeList.getLength(); i++) {
                        cardClicks.add(new TrackingEvent(clickNodeList.item(i).getTextContent()));
                    }
                }
            }

            NodeList viewNodeList = parser.selectNodeList("CardViewTracking", cardNode);
            if (viewNodeList != null) {
                for (int i = 0; i < viewNodeList.getLength(); i++) {
                    viewTracking.add(new TrackingEvent(viewNodeList.item(i).getTextContent()));
                }
            }

            Node customNodeTemp = parser.findNode("CustomData", cardNode);
            if (customNodeTemp != null)
                customData = customNodeTemp.getTextContent();

            // Trackers are grouped by their event attribute, and a missing attribute groups them
            // under the empty string. The first entry for an event creates a mutable list that
            // wraps it, so later entries can be added to the same list.
            NodeList jsonNodeList = parser.selectNodeList("TrackingEvents/Tracking", cardNode);
            if (jsonNodeList != null) {
                for (int index = 0; index < jsonNodeList.getLength(); index++) {
                    String trackerData = jsonNodeList.item(index).getTextContent();
                    NamedNodeMap node = jsonNodeList.item(index).getAttributes();
                    String eventType = "";
                    if (node.getNamedItem("event") != null) {
                        eventType = node.getNamedItem("event").getTextContent();
                    }

                    List<TrackingEvent> events = trackingEvents.get(eventType);
                    if (events == null) {
                        trackingEvents.put(eventType, new ArrayList<TrackingEvent>(Collections.singletonList(new TrackingEvent(trackerData))));
                    } else {
                        events.add(new TrackingEvent(trackerData));
                    }
                }
            }
        }

        public String getId() {
            return id;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getResourceType() {
            return resourceType;
        }

        public List<TrackingEvent> getCardClicks() {
            return cardClicks;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public Duration getDuration() {
            return duration;
        }

        public List<TrackingEvent> getViewTracking() {
            return viewTracking;
        }

        public String getCustomData() {
            return customData;
        }

        public HashMap<String, List<TrackingEvent>> getTrackingEvents() {
            return trackingEvents;
        }

        @Override
        public String toString() {
            return "Card{" +
                    "id='" + id + '\'' +
                    ", duration=" + duration +
                    ", offset=" + offset +
                    ", url='" + resourceUrl + '\'' +
                    ", creativeType='" + resourceType + '\'' +
                    ", clickTracking=" + cardClicks +
                    ", clickThrough='" + clickThrough + '\'' +
                    ", viewTracking=" + viewTracking +
                    ", customData='" + customData + '\'' +
                    ", trackers=" + trackingEvents +
                    '}';
        }
    }
}
