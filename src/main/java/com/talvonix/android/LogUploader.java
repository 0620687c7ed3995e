package com.talvonix.android;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogUploader extends SdkTask {

    public LogUploader(Context context) {
        super(context);
    }

    private void processSetDirective(JSONObject response) {
        try {
            if (response.has("set")) {
                Logger.logDebug("found set directive ");
                JSONArray array = response.getJSONArray("set");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String dest = array.getString(i);
                        Logger.logDebug(dest);
                        String[] values = dest.split("=");
                        if (values.length == 2) {
                            if ("log_upload_url".equals(values[0])) {
                                Logger.logDebug("update log_upload_url to " + values[1]);
                                AppConfig.getInstance().apiEndpoint = values[1];
                                EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
                            }
                            if ("blockEvent".equals(values[0])) {
                                Logger.logDebug("update block event to" + values[1]);
                                String[] list = values[1].toString().split(",");
                                for (int j = 0; j < list.length; j++) {
                                    if (!AppConfig.getInstance().pendingEvents.contains(list[j].trim()))
                                        AppConfig.getInstance().pendingEvents.add(list[j].trim());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("fail to process set directive", e);
        }
    }

    @Override
    public void execute() {
        synchronized (this) {
            try {
                if (AnalyticsUtil.isConnected(context)) {
                    if (!TextUtils.isEmpty(AppConfig.getInstance().deviceId)) {
                        final List<EventRecord> events = EventDispatcher.getInstance().getEvents();
                        final List<EventRecord> pendingEvents = EventDispatcher.getInstance().getQueuedEvents();
                        final List<EventRecord> finalEvent = new ArrayList<EventRecord>();
                        finalEvent.addAll(events);
                        finalEvent.addAll(pendingEvents);
                        final List<SessionRecord> sessions = EventDispatcher.getInstance().getSessions();
                        final List<PageView> pageViews = EventDispatcher.getInstance().getPageViews();
                        final List<UserInfo> users = EventDispatcher.getInstance().getUsers();
                        final List<ActivityStack> stacks = EventDispatcher.getInstance().getActivityStacks();
                        if (!finalEvent.isEmpty() || !sessions.isEmpty() || !pageViews.isEmpty() || !users.isEmpty()) {
                            AnalyticsUtil.uploadEvents(context, sessions, finalEvent, pageViews, stacks, new ServerCallback() {
                                @Override
                                public void onResponse(int responseCode, JSONObject response) {

                                    Logger.logDebug("ULTServerResponse:-----------"+response);
                                    Logger.logDebug("ULTServerStatuscode:--------"+responseCode);
                                    if (response.optBoolean("success")) {
                                        // remove uploaded records
                                        EventDispatcher.getInstance().removeEvents(finalEvent);
                                        EventDispatcher.getInstance().removeSessions(sessions);
                                        EventDispatcher.getInstance().removePageViews(pageViews);
                                        EventDispatcher.getInstance().removeUsers(users);
                                        EventDispatcher.getInstance().removeActivityStacks(stacks);
                                        EventDispatcher.getInstance().onUploadFinished();
                                        Logger.logDebug("log uploaded");
                                        processSetDirective(response);
                                    } else {
                                        Logger.logDebug("upload log failed");
                                    }
                                }
                            });
                        }
                    } else {
                        // user is not registered yet, retry registration
                        if (TransactionService.getInstance(context, 10).getReferrerReceived()) {
                            TransactionService.getInstance(context, 10).handleAction("com.pepper.android.ACTION_REGISTER_USER");
                            String message = "PAgent didn't initialized, try to register again.";
                            Logger.logErrorMessage(message);
                        }
                    }
                } else {
                    String message = "network unavailable";
                    Logger.logErrorMessage(message);
                }
            } catch (Exception e) {
                Logger.logDebug("Upload_log_exception"+e.getMessage());
            }
        }
    }
}
