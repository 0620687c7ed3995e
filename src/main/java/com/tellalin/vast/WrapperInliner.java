package com.tellalin.vast;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.net.RequestMethodType;
import com.tellalin.sdk.utils.HttpRequests;

/** Fetches the VAST document a wrapper points at, so the VPAID player gets inline XML. */
public class WrapperInliner {

    private String vastXml = "";

    public void resolve(VastParser2 parser) throws TellalinException {
        vastXml = HttpRequests.sendRequest(parser.vastTagUri, "", RequestMethodType.GET, AdManager.getInstance().getApplicationContext());
    }

    public String getVastXml() {
        return vastXml;
    }
}
