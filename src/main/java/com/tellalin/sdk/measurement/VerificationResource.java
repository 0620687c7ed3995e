/*
 * Holds one verification script's vendor key, script URL and parameters, built from either a JSON
 * object or an XML verification node, for OmManager.setUpNative to turn into SDK verification
 * resources. The JSON constructor fills fields only for an apiFramework of omid. The XML
 * constructor always reads the vendor but takes the URL only from an omid JavaScriptResource.
 */
package com.tellalin.sdk.measurement;

import java.io.Serializable;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VerificationResource implements Serializable {

    private String vendorKey;
    private String javascriptResourceUrl;
    private String verificationParameters,verificationNotExecuted;
    private boolean browserOptional;

    /**
     * optString turns missing keys into empty strings, so an omid entry without a vendorKey passes
     * setUpNative's check only if it has a URL. A non-omid entry leaves every field null.
     */
    public VerificationResource(JSONObject jsonObject) {
        if("omid".equals(jsonObject.optString("apiFramework"))){
            vendorKey=jsonObject.optString("vendorKey");
            javascriptResourceUrl=jsonObject.optString("javascriptResourceUrl");
            verificationParameters=jsonObject.optString("verificationParameters");
            browserOptional=jsonObject.optBoolean("browserOptional");
             verificationNotExecuted=jsonObject.optString("verificationNotExecuted");
        }

    }

    /**
     * Reads the vendor attribute first, defaulting to an empty string, then scans the children for
     * JavaScriptResource, TrackingEvents and VerificationParameters and trims their text. A
     * non-omid JavaScriptResource returns at once, so children after it are not read.
     */
    public VerificationResource(Node node) {
        Node verificationResourceNode;
        verificationResourceNode = node.getAttributes().getNamedItem("vendor");
        vendorKey = verificationResourceNode != null ? verificationResourceNode.getNodeValue() : "";
        NodeList childNodes = node.getChildNodes();
        // A node with zero or one child is skipped entirely, leaving only the vendor key set.
        if (childNodes != null && childNodes.getLength() > 1) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node n = childNodes.item(i);
                String nodeName = n.getNodeName();
                if ("JavaScriptResource".equals(nodeName)) {
                    NamedNodeMap nodeMap = n.getAttributes();
                    verificationResourceNode = nodeMap.getNamedItem("apiFramework");
                    String api = verificationResourceNode != null ? verificationResourceNode.getNodeValue() : "";
                    if ("omid".equals(api)) {
                        verificationResourceNode = nodeMap.getNamedItem("browserOptional");
                        String browserOptionalvalue = verificationResourceNode != null ? verificationResourceNode.getNodeValue() : "0";
                        // A missing attribute or "0" gives false; any other value, even "false",
                        // gives true.
                        browserOptional = Boolean.valueOf("0".equals(browserOptionalvalue) ? "false" : "true");
                        javascriptResourceUrl = ((Element) n).getTextContent();
                        javascriptResourceUrl = javascriptResourceUrl.trim();
                    }
                    else
                    {
                        // only OMID verification scripts are supported
                        return;
                    }
                } else if ("TrackingEvents".equals(nodeName)) {
                    verificationNotExecuted = ((Element) n).getTextContent();
                    verificationNotExecuted = verificationNotExecuted.trim();
                } else if ("VerificationParameters".equals(nodeName)) {
                    verificationParameters = ((Element) n).getTextContent();
                    verificationParameters =verificationParameters.trim();
                }
            }
        }
    }

    public String getJavascriptResourceUrl() {
        return javascriptResourceUrl;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }
}
