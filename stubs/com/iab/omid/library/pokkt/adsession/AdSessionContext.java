/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    private final Partner partner;
    private final WebView webView;

    private AdSessionContext(Partner partner, WebView webView) {
        this.partner = partner;
        this.webView = webView;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        return new AdSessionContext(partner, webView);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> resources, String customReferenceData) {
        return new AdSessionContext(partner, null);
    }

    public Partner getPartner() {
        return partner;
    }
}
