package com.zalteza.zapr.basesdk.event.eventutils;

import android.content.Context;

import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;

/**
 * Records a crash as an event, then hands it on to the handler that was installed before (the host's).
 */
public class EventsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static EventsUncaughtExceptionHandler sInstance;
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private EventsUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    public static synchronized EventsUncaughtExceptionHandler getInstance(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof EventsUncaughtExceptionHandler) {
            return (EventsUncaughtExceptionHandler) current;
        }
        if (sInstance == null || sInstance.mPrevious != current) {
            sInstance = new EventsUncaughtExceptionHandler(context.getApplicationContext(), current);
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        EventsManager eventsManager = EventsManager.getInstance(mContext);
        if (eventsManager != null) {
            eventsManager.logCrash(throwable, new Event.EventBuilder().setEvent("base_data").setAction("uncaught_exception"));
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
