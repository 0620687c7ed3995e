/*
 * Provides static helpers for an ad SDK: checking network state, reading the device's Android ID,
 * gated logging, and managing downloaded files. downloadFile, getFilePath and deleteFile each
 * build the same location, the parent of the app's files directory plus "HAds" plus the URL's last
 * path segment, so a file saved by one is found by the others. log writes nothing until
 * showLog(true) has been called. Errors in the ID lookup and file helpers are printed and
 * swallowed, so callers get no exception.
 */
package com.nordedex.admobnsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Has all the utility methods required by the NSDK implementations
 */
public class NSDKUtils {

    /**
     * Off by default, so every log call is silently dropped until showLog(true) is called.
     */
    private static boolean showLog = false;
    private static String TAG = "ADMOB_NSDK";

    public NSDKUtils() {

    }

    /**
     * getActiveNetworkInfo returns null when no default network is active, so callers must handle
     * a null result.
     */
    public static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo;
    }

    public static boolean isConnectingToInternet(Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        // A null NetworkInfo counts as offline, so this returns false rather than throwing when
        // there is no network.
        return (info != null && info.isConnected());
    }

    public static String getUserID(Activity context)
    {
        // Stays empty if the settings lookup throws, so callers receive "" instead of an
        // exception.
        String userID = "";
        try {
            userID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return userID;
    }

    public static void log(String type,String text) {
        if (NSDKUtils.showLog) {
            // Only "v", "e", "i" and "w" pick their matching level; any other type, such as "d" or
            // "x", is logged at debug level.
            switch (type) {
                case "v":
                    Log.v(TAG, text);
                    break;
                case "e":
                    Log.e(TAG, text);
                    break;
                case "i":
                    Log.i(TAG, text);
                    break;
                case "w":
                    Log.w(TAG, text);
                    break;
                default:
                    Log.d(TAG, text);
                    break;
            }
        }
    }

    public static boolean showLog(boolean value) {

        if (value) {
            showLog = true;
        } else {
            showLog = false;
        }
        return showLog;
    }

    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        // Only a writable mount counts; the mounted read-only state is a different constant, so it
        // yields false.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    public static void downloadFile(Activity mActivity, String url) {
        //this is the downloader method
        try {
            long startTime = System.currentTimeMillis();
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // getFilesDir().getParent() is the app's private data directory, so the folder is
            // created beside "files", not on external storage.
            String extStorageDirectory = mActivity.getFilesDir().getParent() + File.separator + "HAds";
            NSDKUtils.log("e", "NSDKUtils :: downloadFile() :: $$$$$$$$$$$$$$$$$$$$$$$$$ rootDir: " + extStorageDirectory + "  && fileName: "+fileName);
            File folder = new File(extStorageDirectory);
            if (!folder.exists())
                folder.mkdir();

            //download the file
            URL mUrl = new URL(url);
            HttpURLConnection c = (HttpURLConnection) mUrl.openConnection();
            c.setRequestMethod("GET");
            // The request runs on the calling thread, and Android rejects network calls on the
            // main thread; that exception would be caught below and only logged.
            c.connect();
            FileOutputStream fos = new FileOutputStream(new File(folder, fileName));
            InputStream is = c.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the
            // len1 bytes actually read.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            String filePath = extStorageDirectory + "/" + fileName;
            NSDKUtils.log("e", "NSDKUtils :: downloadFile() :: $$$$$$$$$$$$$$$$$$$$$$$$$ Stored video path: " +filePath);
            long endTime   = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            // Integer division truncates, so a 2500 ms download is reported as 2 sec.
            NSDKUtils.log("e", "NSDKUtils :: downloadFile() :: $$$$$$$$$$$$$$$$$$$$$$$$$ download completed in " + totalTime/1000 + " sec");
        } catch (Exception e) {
            //catch some possible errors...
            NSDKUtils.log("e", "NSDKUtils :: downloadFile() :: Error....");
            e.printStackTrace();
        }
    }

    /**
     * Must build the path exactly as downloadFile does; if either changes alone, stored files are
     * no longer found or deleted.
     */
    public static String getFilePath(Activity mActivity, String url) {
        String filePath = "";
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String rootDir = mActivity.getFilesDir().getParent() + File.separator + "HAds";
        filePath = rootDir + "/" + fileName;
        return filePath;
    }

    public static void deleteFile(Activity activity, String url) {
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String rootDir = activity.getFilesDir().getParent() + File.separator + "HAds";
            String filePath = rootDir + "/" + fileName;

            NSDKUtils.log("e", "NSDKUtils :: deleteFile() :: path - " + filePath);

            File file = new File(filePath);
            // A missing file is only logged, so deleting twice or before any download is harmless.
            if(file.exists()){
                NSDKUtils.log("e", "NSDKUtils :: deleteFile() :: File exists: Deleting it...");
                file.delete();
            } else{
                NSDKUtils.log("e", "NSDKUtils :: deleteFile() :: File does not exists");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
