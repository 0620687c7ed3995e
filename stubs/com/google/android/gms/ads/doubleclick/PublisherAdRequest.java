/*
 * Stand-in for the Google Mobile Ads SDK's PublisherAdRequest (Ad Manager request, not served by any registry here):
 * holds the custom targeting as given.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublisherAdRequest {
    private final Map<String, List<String>> customTargeting;

    private PublisherAdRequest(Map<String, List<String>> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        private final Map<String, List<String>> customTargeting = new HashMap<String, List<String>>();

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, new ArrayList<String>(values));
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(customTargeting);
        }
    }
}
