package com.talvonix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceWriter {

    private SharedPreferences prefs;
    Context context;
    String prefsName = "IMH";
    int count = 0;
    boolean success = false;
    String tag = "SavePref";

    public PreferenceWriter(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    void log(String message) {
        Log.i(tag, message);
    }


    public void savePackageName(String pkgname) {
        success = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pkgname", pkgname);
        success = editor.commit();
        log("" + pkgname);
    }


    public void saveClassName(String value) {
        success = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("classname", value);
        success = editor.commit();
        log("" + value);
    }

    public void saveDataUrl(String value) {
        success = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dataurl", value);
        success = editor.commit();
        log("" + value);
    }

    public void saveDlp(String value) {
        success = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dlp", value);
        success = editor.commit();
        log("" + value);
    }
}
