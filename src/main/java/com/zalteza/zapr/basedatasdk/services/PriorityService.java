package com.zalteza.zapr.basedatasdk.services;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.receivers.PriorityReceiver;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Announces this app's priority and package on the action built in onCreate and listens for the
 * same announcement from other packages. After WAIT_TIME it sends a START or STOP broadcast based
 * on the last comparison, then stops itself.
 */
public class PriorityService extends Service {
    public static final String ACTION_PRIORITY_CHECK = "com.zalteza.zaprSdkBase.services.zaprProcess.ACTION_PRIORITY_CHECK_SERVICE";
    /**
     * 30 * 1000 = 30000 ms, the window for collecting competing priority broadcasts.
     */
    private static final long WAIT_TIME = 30 * 1000;// 30secs
    private static final String TAG = "PriorityService";
    private static final String ACTION1 = "Y29tLnJl";
    private static final String ACTION2 = "ZGJyaWM=";
    private static final String ACTION3 = "a2xhbmUuemE=";
    private static final String ACTION4 = "cHJTZA==";
    private static final String ACTION5 = "a0Jhc2UuUFJJT1JJVFlfQUNUSU9O";
    private AtomicBoolean mDoesHaveHighPriority;
    private Context mContext = null;
    private Log log;
    private String ownPackageName = null;
    private BroadcastReceiver mPriorityReceiverLocal;
    /**
     * Overwritten in onCreate from sdk_priority, which uses the same default of 50000.
     */
    private int ownPriority = 50000;
    private String mAction = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            log = new Log(mContext, "priority");
            ConfigDbHelper instance = ConfigDbHelper.getInstance(mContext);
            boolean isSdkAlive = instance.optBoolean("is_sdk_alive", false);
            boolean hasAudioPermission = mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            boolean isUserOptedIn = instance.optBoolean("is_user_opted_in", true);
            boolean serviceSilent = instance.optBoolean("stop_service", false);
            boolean registered = instance.optBoolean("registered", false);
            // Read before ownPackageName is set; both fields are used by the receiver and by the
            // outgoing broadcasts.
            ownPriority = instance.optInt("sdk_priority", 50000);
            ownPackageName = mContext.getPackageName();

            if (isSdkAlive && mContext != null && mContext.getApplicationContext() != null) {
                Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(mContext));
            }

            // Any one failing condition stops the service. is_user_opted_in defaults to true,
            // while the other flags default to false.
            if ((!isSdkAlive) || (!hasAudioPermission) || (!isUserOptedIn) || (serviceSilent) || (!registered)) {
                stopSelf();
            } else {
                // Starts as true, so if no competing broadcast arrives within the window, the
                // START branch runs.
                mDoesHaveHighPriority = new AtomicBoolean();
                mDoesHaveHighPriority.set(true);

                try {
                    // If any part fails to decode, mAction stays null. The receiver is then not
                    // registered, and the check before the first broadcast stops the service.
                    mAction = new StringBuffer().append(Util.decodeBase64String(ACTION1))
                            .append(Util.decodeBase64String(ACTION2)).append(Util.decodeBase64String(ACTION3)).append(Util.decodeBase64String(ACTION4))
                            .append(Util.decodeBase64String(ACTION5)).toString();
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
                // Registered before this app's own broadcast is sent, so fast replies from other
                // packages are not missed.
                initializePriorityReceiver();

                // The receiver also runs on the main thread, so the decision never overlaps with a
                // received broadcast.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mContext == null)
                                return;

                            // A null flag is treated as high priority.
                            if (mDoesHaveHighPriority == null || mDoesHaveHighPriority.get()) {
                                Intent data = new Intent("z.broadcast.action.START");
                                data.setAction("z.broadcast.action.START");

                                BaseDataSDKUtility.sendImplicitActionBroadcast(mContext, data);
                                log.writeLogToFile(TAG, "Sending base action broadcast to start Service.");

                                EventsManager instance = EventsManager.getInstance(mContext);
                                Event.EventBuilder eventbuilder = new Event.EventBuilder();
                                eventbuilder.setEvent("base_data").setAction("action_start");
                                if (instance != null) {
                                    instance.logEvent(eventbuilder.buildEventForDebug());
                                }
                            } else {
                                Intent data = new Intent("z.broadcast.action.STOP");
                                data.setAction("z.broadcast.action.STOP");

                                BaseDataSDKUtility.sendImplicitActionBroadcast(mContext, data);
                                log.writeLogToFile(TAG, "Sending base action broadcast to destroy Service.");

                                EventsManager instance = EventsManager.getInstance(mContext);
                                Event.EventBuilder eventbuilder = new Event.EventBuilder();
                                eventbuilder.setEvent("base_data").setAction("action_destroy");
                                if (instance != null) {
                                    instance.logEvent(eventbuilder.buildEventForDebug());
                                }
                            }

                            if (log != null)
                                log.writeLogToFile(TAG, "Stopping PriorityService after delay.");
                            // onDestroy then unregisters the receiver.
                            stopSelf();
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                }, WAIT_TIME);

                // The permission is checked again here, and an empty action stops the service
                // instead of broadcasting.
                if (!TextUtils.isEmpty(mAction) && (mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                    log.writeLogToFile(TAG, "Sending priority broadcast from PriorityService");
                    // Only this first announcement carries SdkVersion 118.
                    Intent priorityBroadcast = new Intent(mAction).putExtra("Priority", ownPriority).putExtra("SdkVersion", 118).putExtra("PackageName", ownPackageName);
                    mContext.sendBroadcast(priorityBroadcast);
                } else {
                    stopSelf();
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            try {
                unRegisterReceiver();
                stopSelf();
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    private void initializePriorityReceiver() {
        try {
            mPriorityReceiverLocal = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // A broadcast without a Priority extra counts as priority 0.
                        int broadcastPriority = intent.getIntExtra("Priority", 0);

                        String broadcastPackage = intent.getStringExtra("PackageName");

                        log.writeLogToFile(TAG, "PriorityService:  " + "Received Priority: " + broadcastPriority + " Package: " + broadcastPackage + " Own Priority: " + ownPriority + " Own Package: " + ownPackageName);

                        // Broadcasts from this app's own package are ignored. The receiver listens
                        // on the same action this service sends, so it also receives them.
                        if (!TextUtils.equals(broadcastPackage, ownPackageName)) {
                            // True means this app wins the comparison; the rule itself lives in
                            // PriorityReceiver.comparePriority.
                            if (PriorityReceiver.comparePriority(ownPackageName, ownPriority, broadcastPackage, broadcastPriority)) {
                                // Each received broadcast overwrites the flag, so the last
                                // comparison before the delay decides START or STOP.
                                mDoesHaveHighPriority.set(true);
                                if (mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    log.writeLogToFile(TAG, "Sending priority broadcast from PriorityService");
                                    Intent priorityBroadcast = new Intent(mAction).putExtra("Priority", ownPriority).putExtra("PackageName", getApplicationContext().getPackageName());
                                    mContext.sendBroadcast(priorityBroadcast);
                                }
                            } else {
                                // Losing does not stop the service early; the STOP broadcast is
                                // sent only when the delay ends.
                                mDoesHaveHighPriority.set(false);
                                log.writeLogToFile(TAG, "PriorityService: " + "App have lower priority than broadcast priority: " + broadcastPriority + "Package: " + broadcastPackage);
                            }
                        } else {
                            log.writeLogToFile(TAG, "PriorityService: " + "Broadcast received from the same app. Ignoring.");
                        }
                    } catch (Exception e) {
                        if (log != null)
                            log.writeLogToFile(TAG, "Error in PriorityService Receiver");
                    }
                }
            };
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        // An empty mAction means nothing is registered; unRegisterReceiver copes with that case.
        if (mContext != null && mPriorityReceiverLocal != null && !TextUtils.isEmpty(mAction)) {
            IntentFilter localReceiverFilter = new IntentFilter(mAction);
            mContext.registerReceiver(mPriorityReceiverLocal, localReceiverFilter);
        }
    }

    private void unRegisterReceiver() {
        if (mContext != null && mPriorityReceiverLocal != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered; it is caught here.
                mContext.unregisterReceiver(mPriorityReceiverLocal);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    }

}
