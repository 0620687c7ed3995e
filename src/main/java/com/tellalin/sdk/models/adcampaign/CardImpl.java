package com.tellalin.sdk.models.adcampaign;

/** A card made from a VAST companion or card extension; may carry inline HTML. */
public class CardImpl extends AdCard {
    public void setHtml(String html) {
        setHtmlContent(html);
    }
}
