/*
 * Handles the install-referrer broadcast. It stores the raw referrer string in AppConfig and marks
 * it received in TransactionService. It then saves the package, class, data URL and dlp that
 * ReferrerInfo parses into preferences, where PAgent.deferredDeepLink reads them later.
 */
package com.talvonix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {
    private PreferenceWriter savePref;

    @Override
    public void onReceive(Context context, Intent intent) {
        processReferrer(context, intent);
    }

    protected void processReferrer(Context context, Intent intent) {
        try {
            final String referrer = intent.getStringExtra("referrer");
            // A broadcast without the referrer extra skips all storage but still reaches the
            // registration dispatch below.
            if (referrer != null) {
                String referrerStr = referrer;
                Logger.logDebug("INSTALL_REFERRER=" + referrerStr);
                AppConfig.getInstance().referrerUrl = referrerStr;
                EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
                TransactionService.getInstance(context, 10).markReferrerReceived();

                ReferrerInfo referrerInfo = new ReferrerInfo(referrerStr);
                String PackageName = referrerInfo.pkgName;
                String PackageClassName = referrerInfo.className;
                String PackageUrl = referrerInfo.dataUrl;
                String Dlp = referrerInfo.dlp;

                savePref = new PreferenceWriter(context);
                savePref.savePackageName(PackageName);
                savePref.saveClassName(PackageClassName);
                savePref.saveDataUrl(PackageUrl);
                savePref.saveDlp(Dlp);
            }
        } catch (Exception e) {
            Logger.logException("failed to process INSTALL_REFERRER", e);
        }
        // This sits outside the try block, so user registration is dispatched even when referrer
        // handling throws.
        TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");
    }
}
