package com.talvonix.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class LogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Logger.logDebug("LogService started");
            EventDispatcher.getInstance().syncConfig(AppConfig.getInstance());

            if (AnalyticsUtil.isConnected(AppConfig.getInstance().context)) {
                Thread thread = null;
                if (TextUtils.isEmpty(AppConfig.getInstance().deviceId)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 20).handleAction("com.pepper.android.ACTION_REGISTER_USER");
                        }
                    }).start();

                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 60).handleAction("com.pepper.android.ACTION_UPLOAD_LOG");
                        }
                    });

                } else {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 30).handleAction("com.pepper.android.ACTION_UPLOAD_LOG");
                        }
                    });
                }
                // start upload thread
                thread.start();
            }
        } catch (Exception e) {
            Logger.logException("Exception thrown from Log Service ", e);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
