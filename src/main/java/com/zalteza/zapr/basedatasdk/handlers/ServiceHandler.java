package com.zalteza.zapr.basedatasdk.handlers;

import android.content.Context;
import android.content.Intent;

import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.DefaultValues;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.services.PriorityService;
import com.zalteza.zapr.basesdk.Log;

/**
 * Starts the registered SDK's work: the periodic config fetch and sync, and the priority check between the apps that
 * carry the SDK (whose winner starts the audio engine).
 */
public class ServiceHandler {

    private static final String TAG = "ServiceHandler";
    private final Context mContext;
    private final Log mLog;

    public ServiceHandler(Context context, Log log) {
        mContext = context.getApplicationContext();
        mLog = log;
    }

    public void initialStart() {
        initialiseConfigFetch();
        long syncFreqMinutes = ConfigDbHelper.getInstance(mContext).optLong("sync_freq", DefaultValues.SYNC_FREQ_IN_MINUTES);
        BaseDataSDKAlarmsHandler.setSyncAlarm(mContext, mLog, syncFreqMinutes * 60 * 1000);
        Intent priority = new Intent(mContext, PriorityService.class);
        priority.setAction(PriorityService.ACTION_PRIORITY_CHECK);
        mContext.startService(priority);
        if (mLog != null) {
            mLog.writeLogToFile(TAG, "initialStart: config and sync scheduled, priority check started");
        }
    }

    /** Keeps only the periodic config fetch, so that the server can change the SDK's state later. */
    public void initialiseConfigFetch() {
        if (BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo()) {
            BaseDataSDKAlarmsHandler.setConfigAlarm(mContext, mLog);
        } else {
            BaseDataSDKJobUtils.setConfigJobService(mContext, mLog);
        }
    }
}
