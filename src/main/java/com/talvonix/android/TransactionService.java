/*
 * Runs SDK work (user registration, log uploads, lifecycle tracking) triggered by action strings
 * passed to handleAction(). Each action stores a task in a field and posts a message, and the task
 * then executes on a dedicated HandlerThread. Registration is gated on referrerReceived, which a
 * side thread sets after waiting delaySeconds if nothing else set it first. An immediate upload
 * requested before that point sets uploadPending, so a second immediate upload follows 20 seconds
 * after registration is posted.
 */
package com.talvonix.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class TransactionService {
    private static TransactionService instance;

    private Context context;
    private Looper looper;
    private TransactionHandler handler;

    private SdkTask registerTask;
    private SdkTask uploadTask;
    private SdkTask lifecycleTask;
    private SdkTask immediateUploadTask;

    /**
     * Written from the waiting thread and read from other threads, with no synchronization.
     */
    private boolean referrerReceived = false;
    private boolean uploadPending = false;

    private final class TransactionHandler extends Handler
    {
        public TransactionHandler(Looper looper) {
            super(looper);
        }

        /** Re-posts the periodic log upload message with a 15 minute delay. */
        void scheduleNextUpload() {
            try {
                // Removing pending upload messages first keeps only one periodic timer queued,
                // even when an upload is also triggered by a direct action.
                removeMessages(2);
                sendEmptyMessageDelayed(2, 900000L);
            } catch (Exception e) {
                Logger.logException("Exception thrown in sendHandleNextUploadLogTransactionMessage", e);
            }
        }

        @Override public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    // Quits the looper, which stops the HandlerThread; messages posted afterwards
                    // are not processed.
                    case 100:
                        getLooper().quit();
                        break;

                    // The task field is read when the message is handled, not when it is posted,
                    // so a newer task assigned in between is the one that runs.
                    case 1:
                        if(registerTask != null)
                            registerTask.execute();
                        break;

                    case 2:
                        if(uploadTask != null)
                            uploadTask.execute();
                        // Rescheduling happens even when uploadTask is null, so once started the
                        // periodic upload repeats indefinitely.
                        scheduleNextUpload();
                        break;

                    case 3:
                        if(immediateUploadTask != null)
                            immediateUploadTask.execute();
                        break;
                }
            } catch (Exception e) {
                Logger.logException("Exception throwed in handleMessage", e);
            }
        }
    }

    private TransactionService(final Context context, final int delaySeconds) {
        try {
            this.context = context;

            HandlerThread thread = new HandlerThread("TransactionService");
            thread.start();

            looper = thread.getLooper();

            handler = new TransactionHandler(looper);

            // Fallback timer: with delaySeconds = 10 it sleeps 10,000 ms; if no referrer was
            // marked by then, it marks one and requests registration itself.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Logger.logDebug("waiting for INSTALL_REFERRER");
                        Thread.sleep(delaySeconds*1000);
                        if(!referrerReceived)
                        {
                            Logger.logDebug("INSTALL_REFERRER not found");
                            markReferrerReceived();
                            handleAction("com.pepper.android.ACTION_REGISTER_USER");
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();

        } catch (Exception e) {
            Logger.logException("Exception thrown in AgentService constructor", e);
        }
    }

    static void init(final Context context, final int delaySeconds) {
        if (instance == null) {
            instance = new TransactionService(context, delaySeconds);
        }
    }

    static TransactionService getInstance(final Context context, final int delaySeconds) {
        init(context, delaySeconds);

        return instance;
    }

    public void markReferrerReceived()
    {
        referrerReceived = true;
    }

    void handleAction(final String action) {
        try {
            if ("com.pepper.android.ACTION_REGISTER_USER".equals(action))
            {
                // Registration needs both a received referrer and a non-empty advertising ID;
                // otherwise the action does nothing and is not retried here.
                if(referrerReceived && !TextUtils.isEmpty(AppConfig.getInstance().advertisingId))
                {
                    registerTask = new UserRegistrar(context);
                    handler.sendEmptyMessage(1);

                    // A follow-up thread sends a deferred immediate upload 20 seconds later, but
                    // only if an earlier immediate upload was requested before the referrer
                    // arrived.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(uploadPending)
                                {
                                    Thread.sleep(20000);
                                    handleAction("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            } else if ("com.pepper.android.ACTION_UPLOAD_LOG".equals(action)) {
                uploadTask = new LogUploader(context);
                handler.sendEmptyMessage(2);
            } else if ("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE".equals(action)) {
                // The upload is still posted now; the flag only schedules a second upload after
                // registration.
                if(!referrerReceived)
                {
                    uploadPending = true;
                }
                immediateUploadTask = new LogUploader(context);
                handler.sendEmptyMessage(3);
            } else if ("com.pepper.android.ACTION_REGISTER_LIFECYCLE".equals(action)) {
                // Unlike the other actions, lifecycle tracking runs synchronously on the caller's
                // thread rather than on the handler thread.
                lifecycleTask = new SessionTracker(context);
                lifecycleTask.execute();

            }
        } catch (Exception e) {
            Logger.logException("failed to do action", e);
        }
    }

    void dispatch(final String action) {
        handleAction(action);
    }

    public boolean getReferrerReceived()
    {
        return referrerReceived;
    }

}
