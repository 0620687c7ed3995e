/*
 * Stand-in for Firebase Dynamic Links (the link service is not reachable here): a short link is made for a long
 * dynamic link and remembered in this process; an Intent that opens either form hands back the deep link carried
 * in its "link" parameter. A long link without a host or a "link" parameter fails to shorten.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks sInstance;
    private final Map<String, Uri> longLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDynamicLinks();
        }
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** The deep link of the dynamic link that opened the app, or a null result when the Intent carries none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink;
        synchronized (longLinks) {
            longLink = longLinks.get(data.toString());
        }
        String link = (longLink != null ? longLink : data).getQueryParameter("link");
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink == null || longLink.getHost() == null || longLink.getQueryParameter("link") == null) {
            return Tasks.forException(new IllegalArgumentException("Bad long dynamic link: " + longLink));
        }
        final Uri shortLink = Uri.parse(longLink.getScheme() + "://" + longLink.getHost() + "/"
                + Integer.toHexString(longLink.toString().hashCode()));
        synchronized (longLinks) {
            longLinks.put(shortLink.toString(), longLink);
        }
        return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }
        });
    }
}
