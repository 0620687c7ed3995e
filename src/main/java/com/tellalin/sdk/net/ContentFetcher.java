package com.tellalin.sdk.net;

import android.content.Context;

/** Fetches a creative's HTML; the listener gets the content (onSuccess) or the error. */
public class ContentFetcher {

    public interface FetchListener<T> {
        void onSuccess(T content);

        void onFailure(String error);
    }

    private final ContentDownloader downloader;

    public ContentFetcher(Context context, String url, final FetchListener<String> listener) {
        downloader = new ContentDownloader(context, url, new ContentDownloader.ContentListener() {
            @Override
            public void onSuccess(Object content) {
                listener.onSuccess((String) content);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(String.valueOf(error));
            }
        });
    }

    public void execute() {
        downloader.start();
    }
}
