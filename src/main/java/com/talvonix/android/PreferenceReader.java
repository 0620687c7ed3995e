package com.talvonix.android;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceReader {
    private SharedPreferences prefs;
    Context context;
    String prefsName = "IMH";
    int retryCount = 0;
    boolean success = false;
    String tag = "ReadPref";
    String lastValue = "";

    public PreferenceReader(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getPackageName() {
        lastValue = "";
        lastValue = prefs.getString("pkgname", "");
        return lastValue;
    }

    public String getClassName() {
        lastValue = "";
        lastValue = prefs.getString("classname", "");
        return lastValue;
    }

    public String getDataUrl() {
        lastValue = "";
        lastValue = prefs.getString("dataurl", "");
        return lastValue;
    }

    public String getDlp() {
        lastValue = "";
        lastValue = prefs.getString("dlp", "");
        return lastValue;
    }
}
