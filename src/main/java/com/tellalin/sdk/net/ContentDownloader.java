package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;

/** Fetches a text asset (HTML, JS) in the background. */
public class ContentDownloader {

    public interface ContentListener {
        void onSuccess(Object content);

        void onFailure(Object error);
    }

    private final Context context;
    private final String url;
    private final ContentListener listener;

    public ContentDownloader(Context context, String url, ContentListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    public void start() {
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(HttpRequests.sendGetRequest(url, context).content);
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }
}
