package com.zalteza.zapr.acrsdk;

import android.content.Context;

import com.zalteza.zapr.basesdk.config.ConfigManager;

/**
 * The Zapr data SDK's facade for one context; start and kill are com.zalteza.zaprSdkBase.Zapr's.
 */
public class Zapr {

    private final Context mContext;

    public Zapr(Context context) {
        mContext = context;
    }

    public void start() {
        com.zalteza.zaprSdkBase.Zapr.start(mContext);
    }

    public void killSdk() {
        com.zalteza.zaprSdkBase.Zapr.killSdk(mContext);
    }

    public void setLocationAccess(boolean enable) {
        ConfigManager configManager = ConfigManager.getInstance(mContext);
        if (configManager != null) {
            configManager.saveLocationAccessToDb(enable);
        }
    }
}
