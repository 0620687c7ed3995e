/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** Puts the OM script first in the HTML's head (or at its start). */
    public static String injectScriptContentIntoHtml(String script, String html) {
        String tag = "<script type=\"text/javascript\">" + script + "</script>";
        int head = html.toLowerCase().indexOf("<head>");
        return head >= 0 ? html.substring(0, head + 6) + tag + html.substring(head + 6) : tag + html;
    }
}
