package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into a folder (the cache folder when none is named) in the background; reports the saved path. */
public class FileDownloadTask {

    public interface DownloadCallback<S, F> {
        void onProgress(double progress);

        void onSuccess(S path);

        void onFailure(F error);
    }

    private final Context context;
    private final String url;
    private final String fileName;
    private final String folder;
    private final DownloadCallback<String, String> callback;

    public FileDownloadTask(Context context, String url, String fileName, String folder, DownloadCallback<String, String> callback) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.folder = folder;
        this.callback = callback;
    }

    public void execute() {
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    void download() {
        File dir = StringUtils.isNotEmpty(folder) ? new File(folder) : context.getCacheDir();
        File target = new File(dir, fileName);
        File partial = new File(dir, fileName + ".part");
        HttpURLConnection connection = null;
        try {
            if (!DeviceInfo.isNetworkConnected(context)) {
                throw new IllegalStateException("no connection");
            }
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("download failed, code " + code);
            }
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        callback.onProgress((double) done / total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!partial.renameTo(target)) {
                throw new IllegalStateException("could not save " + target);
            }
            callback.onSuccess(target.getAbsolutePath());
        } catch (Exception e) {
            Logger.printStackTrace("download failed " + url, e);
            partial.delete();
            callback.onFailure(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
