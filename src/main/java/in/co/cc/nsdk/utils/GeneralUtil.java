package in.co.cc.nsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;

import in.co.cc.nsdk.NAZARASDK;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class GeneralUtil {

    private static final Random RANDOM = new Random();

    public static int getResId(Context context, String resName, String resType) {
        return NSDKMainUtils.getResId(context, resName, resType);
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    // RECORD_AUDIO held by the game (the Zapr ads need it)
    public static boolean isRecordAudioGranted() {
        Context context = NAZARASDK.mActivity;
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static int randomNumber() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    // sorts the showcase sequence numbers in numeric order
    public static ArrayList<String> doSort(ArrayList<String> list) {
        ArrayList<String> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.valueOf(a.trim()).compareTo(Integer.valueOf(b.trim()));
            }
        });
        return sorted;
    }

    // a push decoration {type, value}, or none: the drawable named by value, else the game's push icon
    public static Object getResourceIdFromDecoration(Context context, JSONObject decoration) {
        int resId = getResId(context, decoration == null ? "" : decoration.optString("value"), NSDKMainUtils.ResourceType.DRAWABLE);
        if (resId == 0) {
            resId = getResId(context, NSDKMainUtils.IconDefaultValues.IC_LAUNCHER_PUSH, NSDKMainUtils.ResourceType.DRAWABLE);
        }
        if (resId == 0) {
            resId = context.getApplicationInfo().icon;
        }
        return resId;
    }

    // a push decoration {type, value}, or none: the image at the url when type is "url", else the drawable named by value
    public static Object getBitmapFromDecoration(Context context, JSONObject decoration) {
        String value = decoration == null ? "" : decoration.optString("value");
        if (value.isEmpty()) {
            return null;
        }
        if ("url".equalsIgnoreCase(decoration.optString("type"))) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } catch (Throwable e) {
                NLog.e("GeneralUtil :: image not loaded " + value + " " + e);
                return null;
            }
        }
        int resId = getResId(context, value, NSDKMainUtils.ResourceType.DRAWABLE);
        return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
    }

    // a file downloaded to the device's download folder, as the custom push sounds are
    public static boolean checkFileExist(String fileName, String extension) {
        File dir = Environment.getExternalStorageState() == null ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
        return new File(dir + "/download/" + fileName + extension).exists();
    }
}
