package com.talvonix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class SessionTracker extends SdkTask {

    private ArrayList<Activity> activities = new ArrayList<>();
    private int startedActivityCount;
    private long backgroundSince;
    private boolean stopped = false;
    private boolean inBackground;

    public SessionTracker(Context context) {
        super(context);
    }

    // get activity name
    private String getActivityName(Activity activity) {
        String className = activity.getClass().getSimpleName();
        int index = className.lastIndexOf(".");
        if (index != -1) {
            return className.substring(index + 1);
        } else {
            return className;
        }
    }

    // message 1: background timeout, message 2: periodic session update while running
    private android.os.Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && inBackground) {
                Logger.logDebug("session timeout after push to bg");
                EventDispatcher.getInstance().updateSession(System.currentTimeMillis());
            } else if (msg.what == 2) {
                if (!stopped) {
                    EventDispatcher.getInstance().updateSession(System.currentTimeMillis());
                    sendEmptyMessageDelayed(2, 10L * 1000L);
                }
            }
        }
    };


    private void recordPageView(String pageName) {
        PageView pageView = new PageView();
        pageView.name = pageName;
        pageView.date = AnalyticsUtil.getDate();
        pageView.time = AnalyticsUtil.getTime();
        pageView.timestamp = System.currentTimeMillis();
        AppConfig.getInstance().tracker = pageView;
    }

    private boolean isSessionTimedOut(long current) {
        return current - backgroundSince > AppConfig.getInstance().uploadIntervalDays * 1000;
    }

    private void startSession() {
        SessionRecord newSession = new SessionRecord();
        newSession.startTime = System.currentTimeMillis();
        newSession.date = AnalyticsUtil.getDate();
        newSession.time = AnalyticsUtil.getTime();
        AppConfig.getInstance().session = newSession;
        EventDispatcher.getInstance().addSession(newSession);
    }


    private void saveActivityStack() {
        // record the current activity stack
        if (!activities.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activities.size(); i++) {
                sb.append(getActivityName(activities.get(i)));
                if (i != activities.size() - 1) {
                    sb.append("$");
                }
            }
            ActivityStack activityStack = new ActivityStack();
            activityStack.names = sb.toString();
            activityStack.timestamp = System.currentTimeMillis();
            AppConfig.getInstance().eventQueue = activityStack;
            EventDispatcher.getInstance().addActivityStack(activityStack);
        }
    }

    @Override
    void execute() {
        try {
            final Application application = (Application) context.getApplicationContext();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedActivityCount--;
                        if (startedActivityCount == 0) {
                            inBackground = true;
                            backgroundSince = System.currentTimeMillis();

                            stopped = true;
                            Logger.logDebug("it is in bg now");
                            timeoutHandler.removeMessages(1);
                            timeoutHandler.sendEmptyMessageDelayed(1, AppConfig.getInstance().uploadIntervalDays * 1000);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivityCount++;
                        if (stopped) {
                            stopped = false;
                            timeoutHandler.removeMessages(2);
                            timeoutHandler.sendEmptyMessageDelayed(2, 10L * 1000L);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        long current = System.currentTimeMillis();
                        if (inBackground && isSessionTimedOut(current)) {
                            Logger.logDebug("bring to front, session created due to timeout");
                            startSession();
                        }
                        inBackground = false;
                        timeoutHandler.removeMessages(1);
                        String activityName = getActivityName(activity);
                        recordPageView(activityName);
                        Logger.logDebug(activityName + " onResume...");
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        String activityName = getActivityName(activity);
                        EventDispatcher.getInstance().updateActivity(activityName, System.currentTimeMillis());
                        Logger.logDebug(activityName + " onPause...");
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activities.remove(activity);
                        saveActivityStack();
                        if (activities.isEmpty()) {
                            Logger.logDebug("app quit, update session and end");
                            inBackground = false;
                            timeoutHandler.removeMessages(1);
                            EventDispatcher.getInstance().updateSession(System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        if (activities.isEmpty()) {
                            AnalyticsUtil.scheduleLogAlarm(context);
                            AnalyticsUtil.scheduleUploadJob(context);
                            Logger.logDebug("create session when app started");
                            stopped = false;
                            // start session
                            startSession();
                            AppConfig.getInstance().sessionStartTime = System.currentTimeMillis();
                            timeoutHandler.sendEmptyMessageDelayed(2, 10L * 1000L);
                        }
                        // record this activity
                        activities.add(activity);

                        saveActivityStack();
                    }
                });
            }

        } catch (Exception e) {
            Logger.logException("fail to monite activity lifecycle", e);
        }
    }
}
