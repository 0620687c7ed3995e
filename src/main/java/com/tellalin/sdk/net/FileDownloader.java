package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.utils.FileCache;

/** Downloads a file into one of the SDK's storage folders (a folder name such as FileCache.getPiFolder()). */
public class FileDownloader {

    public interface DownloadListener {
        void onSuccess(Object path);

        void onFailure(Object error);

        void onProgress(double progress);
    }

    private final FileDownloadTask helper;

    public FileDownloader(Context context, String url, String fileName, String folder, final DownloadListener listener) {
        helper = new FileDownloadTask(context, url, fileName, FileCache.getStoragePath(context, folder),
                new FileDownloadTask.DownloadCallback<String, String>() {
                    @Override
                    public void onProgress(double progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onSuccess(String path) {
                        listener.onSuccess(path);
                    }

                    @Override
                    public void onFailure(String error) {
                        listener.onFailure(error);
                    }
                });
    }

    public void start() {
        helper.execute();
    }
}
