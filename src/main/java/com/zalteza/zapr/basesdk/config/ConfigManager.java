/*
 * Process-wide singleton that records whether location access is enabled by inserting a row
 * through a content provider. Callers get the instance with a context, then call
 * saveLocationAccessToDb, which hands the insert to a lazily created single-thread executor so it
 * runs off the caller's thread and in the order the calls were made. Each insert's result URI is
 * logged to the debug channel and also passed to a file-backed logger named after the class tag.
 */
package com.zalteza.zapr.basesdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.BaseConfigContentProvider;
import com.zalteza.zapr.basesdk.event.eventutils.DatabaseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigManager {
    public static String TAG = "ConfigManager";

    private static ConfigManager configManager = null;
    /**
     * Static and holds the application context, not the caller's, so the long-lived singleton does
     * not keep an activity alive.
     */
    private static Context mContext;

    protected ExecutorService executorService;

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    private static final Object mutex = new Object();

    /**
     * Returns null for a null context; otherwise creates the instance once under the mutex with a
     * second null check, so concurrent first calls share one object. Later calls ignore the
     * context they pass.
     */
    public static ConfigManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (configManager == null) {
            synchronized (mutex) {
                if (configManager == null) {
                    configManager = new ConfigManager(context.getApplicationContext());
                }
            }
        }
        return configManager;
    }

    public void saveLocationAccessToDb(final boolean enable) {
        try {
            if (configManager != null && mContext != null) {
                startAsync(new Runnable() {
                    @Override
                    public void run() {
                        insertLocationAccessValueToDb(enable);
                    }
                });
            }
        } catch (Throwable t) {
            com.zalteza.zapr.basesdk.Log.e(TAG, t.getMessage());
            com.zalteza.zapr.basesdk.Log.printStackTrace(t);
        }
    }

    private void insertLocationAccessValueToDb(boolean enable) {
        try {
            ContentValues values = new ContentValues();
            values.put("data_type", DatabaseManager.DATA_TYPE.BOOLEAN.name());
            values.put("key", "location_access");
            // Stored as a boolean next to the BOOLEAN data type name, which records how the value
            // should be read back.
            values.put("value", enable);

            Uri resultUri = mContext.getContentResolver().insert(BaseConfigContentProvider.getContentUri(mContext), values);
            com.zalteza.zapr.basesdk.Log.d(TAG, "saveLocationAccess resultUri: " + resultUri);
            // Writes to a file named after TAG when file logging is on, and echoes the line at
            // info in every case.
            com.zalteza.zapr.basesdk.Log logger = new com.zalteza.zapr.basesdk.Log(mContext, TAG);
            logger.writeLogToFile(TAG, "location access value saved to db " + resultUri);
        } catch (Throwable t) {
            com.zalteza.zapr.basesdk.Log.printStackTrace(t);
        }
    }

    /**
     * Creates the executor on first use under the instance lock; with one worker thread, queued
     * runnables run one at a time in submission order.
     */
    private void startAsync(Runnable runnable) {
        synchronized (this) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
        }
        executorService.execute(runnable);
    }
}
