package com.zalteza.zapr.basesdk.event;

import android.content.Context;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.datamodels.Event;

/**
 * Records the data SDK's debug events and crashes in its "events" log file.
 */
public class EventsManager {

    private static final String TAG = "EventsManager";
    private static EventsManager sInstance;
    private final Log mLog;

    private EventsManager(Context context) {
        mLog = new Log(context, "events");
    }

    public static synchronized EventsManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new EventsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void logEvent(Event event) {
        Log.d(TAG, String.valueOf(event));
        mLog.writeLogToFile(TAG, String.valueOf(event));
    }

    public void logCrash(Throwable throwable, Event.EventBuilder eventBuilder) {
        String message = eventBuilder.buildEventForDebug() + " crash: " + throwable;
        Log.e(TAG, message);
        mLog.writeLogToFile(TAG, message);
    }
}
