package com.nz.ngs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/** The 11-character app hash that the SMS Retriever needs at the end of an OTP SMS, from the app's signing certificates. */
public class AppSignatureHelper {

    private static AppSignatureHelper sInstance;
    private final Context mContext;

    private AppSignatureHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AppSignatureHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSignatureHelper(context);
        }
        return sInstance;
    }

    public ArrayList<String> getAppSignatures(String pkgName) {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            Signature[] signatures = mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                // base64 of the first 9 bytes of SHA-256("<package> <certificate>"), cut to 11 characters
                byte[] digest = MessageDigest.getInstance("SHA-256").digest((pkgName + " " + signature.toCharsString()).getBytes("UTF-8"));
                hashes.add(Base64.encodeToString(Arrays.copyOf(digest, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11));
            }
        } catch (Exception e) {
            NgsUtils.printLog("e", "AppSignatureHelper :: no signature for " + pkgName);
        }
        return hashes;
    }
}
