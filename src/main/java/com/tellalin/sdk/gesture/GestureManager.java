/*
 * Plays timed gesture challenges over a parent view: a downloaded zip supplies a gesture library,
 * GIFs and a sound, and a JSON config lists gestures keyed by start time. initialize loads the
 * library and config, and startGestureAt then picks the gesture whose window covers the given
 * time. That gesture becomes active, a countdown timer starts, and a transparent WebView showing
 * the prompt GIF sits under a GestureOverlayView that catches strokes. A recognized stroke or the
 * timer settles the result once, fires the listener and a tracking request, and one second later
 * stopGesture removes the views and moves the item to completedGestures.
 */
package com.tellalin.sdk.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.Unzipper;
import com.tellalin.sdk.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class GestureManager {
    /**
     * Set once the WebView has been torn down, so releaseWebView does its teardown at most once
     * per created WebView.
     */
    private boolean isViewReleased;
    private String offerId;
    private CountDownTimer timer;
    private ViewGroup parentView;
    private WebView webView;
    private MediaPlayer mediaPlayer;
    private RelativeLayout gestureContainer;
    private GestureListener listener;
    private GestureLibrary gestureLibrary;
    private GestureItem activeGesture;
    /**
     * Keyed by gestureId, which findGestureAt also reads as the gesture's start timestamp; entries
     * are removed as they are picked, so each gesture runs at most once.
     */
    private Hashtable<Long, GestureItem> pendingGestures;
    private Hashtable<Long, GestureItem> completedGestures;

    private class GestureItem {
        long timeout;
        long gestureId;
        /**
         * Once the state leaves -1, onGestureResult ignores later results, so the first outcome
         * wins.
         */
        int state = -1; // -1: unprocessed, 0: failed, 1: succeeded
        String message;
        String actionType;
        String failureTracker;
        String successTracker;
    }

    private GestureOverlayView createGestureOverlay(Context context, GestureOverlayView.OnGesturePerformedListener listener) {
        GestureOverlayView gestureOverlayView = new GestureOverlayView(context);
        // Intercepting events lets the overlay consume strokes drawn over the WebView beneath it.
        gestureOverlayView.setEventsInterceptionEnabled(true);
        gestureOverlayView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gestureOverlayView.setOrientation(GestureOverlayView.ORIENTATION_VERTICAL);
        gestureOverlayView.addOnGesturePerformedListener(listener);
        return gestureOverlayView;
    }

    private WebView createWebView(Context ctx) {
        WebView webView = new WebView(ctx);
        webView.setFocusableInTouchMode(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    /**
     * Each JSON key must be a numeric id; a non-numeric key makes Long.parseLong throw, and
     * initialize catches that and reports init failure. Entries that are not objects are skipped,
     * and a missing "tmot" gives a 5000 ms timeout.
     */
    private Hashtable<Long, GestureItem> parseGestures(JSONObject gestures) {
        Hashtable<Long, GestureItem> pendingGestures = new Hashtable<Long, GestureItem>();
        Iterator<String> gestureKeys = gestures.keys();
        while (gestureKeys.hasNext()) {
            String gestureKey = gestureKeys.next();
            JSONObject gestureObject = gestures.optJSONObject(gestureKey);
            if (gestureObject == null) continue;

            GestureItem gestureItem = new GestureItem();
            gestureItem.gestureId = Long.parseLong(gestureKey);
            gestureItem.actionType = gestureObject.optString("atp");
            gestureItem.message = gestureObject.optString("msg");
            gestureItem.timeout = gestureObject.optLong("tmot", 5 * 1000);
            gestureItem.successTracker = gestureObject.optString("success_tracker");
            gestureItem.failureTracker = gestureObject.optString("failure_tracker");
            pendingGestures.put(gestureItem.gestureId, gestureItem);
        }
        return pendingGestures;
    }

    private void onGestureResult(int gestureResult) {
        // Runs only for an active gesture still at -1, so a recognized stroke and the timer's
        // failure tick cannot both report.
        if (activeGesture == null || activeGesture.state != -1) return;

        String path = webView.getContext().getCacheDir() + "/pkt_gestures";
        String tracker = null;
        activeGesture.state = gestureResult;
        if (activeGesture.state == 0) {
            loadImage(webView, path + "/gestures_data/wrong.gif");
            tracker = activeGesture.failureTracker;
            listener.onGestureFailed(activeGesture.actionType);
        } else if (activeGesture.state == 1) {
            loadImage(webView, path + "/gestures_data/banana.gif");
            tracker = activeGesture.successTracker;
            listener.onGestureSucceeded(activeGesture.actionType);
        }

        if (GeneralUtils.isNotEmpty(tracker)) {
            new TrackingRequest(webView.getContext(), tracker, offerId).send();
        }

        // Replaces the gesture's countdown with a one-second timer, so the result GIF stays
        // visible for about a second before stopGesture tears everything down.
        timer.cancel();
        timer = new CountDownTimer(1000, 100) { //will run after 1 sec and stops the gesture
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopGesture();
            }
        };
        timer.start();
    }

    private void recognizeGesture(Gesture gesture) {
        if (activeGesture == null) {
            Logger.e("no active gesture, failed to process!");
            return;
        }
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        // A stroke with no prediction scoring above 1 is ignored and the timer keeps running, so
        // the user can try again. Only the top prediction is checked, and its name is compared to
        // actionType without regard to case.
        if (predictions.size() > 0 && predictions.get(0).score > 1) {
            String shape = predictions.get(0).name;
            boolean result = activeGesture.actionType.equalsIgnoreCase(shape);
            onGestureResult(result ? 1 : 0);
        }
    }

    private void releaseWebView(WebView webView) {
        if (webView != null && !isViewReleased) {
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            // destroy is called only on API levels above 19; on lower levels the view is only
            // cleared and paused.
            if (Build.VERSION.SDK_INT > 19) {
                webView.destroy();
            }
            this.webView = null;
            isViewReleased = true;
        }
    }

    private void loadImage(WebView webView, String path) {
        String data =
                "<html><body>" +
                        "    <table width='100%' height='100%'>" +
                        "        <tr>" +
                        "            <td align='center' valign='center'>" +
                        "                <img src='" + TextUtils.htmlEncode(path) + "'>" +
                        "            </td>" +
                        "        </tr>" +
                        "    </table>" +
                        "</body></html>";
        webView.loadDataWithBaseURL("file:///", data, "text/html", null, null);
    }

    private void startTimer(GestureItem gesture) {
        // Example: a 5000 ms config timeout was raised to 7000 by findGestureAt, so ticks come
        // every 100 ms. Once 1000 ms or less remain, about 6000 ms in, an unsettled gesture is
        // failed. onGestureResult then cancels this timer, so onFinish here only runs if that call
        // returned early.
        timer = new CountDownTimer(gesture.timeout, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished <= 1000) { //if gesture is processed, this timer should finish before
                    onGestureResult(0);
                }
            }

            @Override
            public void onFinish() {
                stopGesture();
            }
        };
        timer.start();
    }

    /**
     * Finds a gesture that needs to be shown at a relative time
     *
     * @return GestureItem
     */
    private GestureItem findGestureAt(long timestamp) {
        // Returns the first gesture, in hashtable order, whose window holds the timestamp; where
        // windows overlap, which one wins depends on that order.
        if (pendingGestures == null || pendingGestures.size() < 1) {
            return null;
        }

        Enumeration<Long> gestureTimes = pendingGestures.keys();
        while (gestureTimes.hasMoreElements()) {
            long gestureTime = gestureTimes.nextElement();
            GestureItem gesture = this.pendingGestures.get(gestureTime);
            // Example: key 10000 with a 5000 ms timeout matches timestamps from 10000 to 16999.
            // The stored timeout is overwritten with 7000, and startTimer uses that value.
            long extendedTimeout = gesture.timeout + 2000;
            if (timestamp >= gestureTime && timestamp < gestureTime + extendedTimeout) {
                gesture.timeout = extendedTimeout;
                this.pendingGestures.remove(gestureTime); //remove the gesture to prevent it from showing again
                return gesture;
            }
        }
        return null;
    }

    private void stopGesture() {
        if (activeGesture != null) {
            // Keeping finished items in completedGestures is the only record of their final state.
            completedGestures.put(activeGesture.gestureId, activeGesture);
            activeGesture = null;
        }
        // stopGesture can run from either timer even if no gesture is active, so the listener
        // hears onGestureStopped each time.
        listener.onGestureStopped();
        stopTimer();
        removeGestureListener();
        // The player is stopped and released here only while it is playing; attachGestureListener
        // releases any earlier player before it makes a new one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    private void attachGestureListener(GestureItem gesture) {
        // A non-null container means views are already attached for a gesture, so a second call
        // adds nothing.
        if (gestureContainer != null) {
            Logger.i("attachGestureListenerWithItem: listener is already added!");
            return;
        }

        if (parentView == null || parentView.getContext() == null) {
            Logger.e("attachGestureListenerWithItem: parent or context not available!");
            return;
        }

        //Gesture ui with relative layout having full size as parent view
        gestureContainer = new RelativeLayout(parentView.getContext());
        // The container fills the parent; the WebView goes in first and the overlay after it, so
        // the overlay is on top and gets the touches.
        parentView.addView(gestureContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Add webView
        if (webView == null) {
            //Check whether web view is available to load gesture
            webView = createWebView(parentView.getContext());
            isViewReleased = false;
            gestureContainer.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        String path = webView.getContext().getCacheDir() + "/pkt_gestures";
        // Prompt GIFs are named after actionType in the folder unpacked by loadGestureData.
        loadImage(webView, path + "/gestures_data/" + gesture.actionType + ".gif");

        //Add gesture view
        GestureOverlayView gestureOverlay = createGestureOverlay(parentView.getContext(), new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                recognizeGesture(gesture);
            }
        });

        gestureContainer.addView(gestureOverlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Add sound for gesture
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path + "/gestures_data/bg_humm.mp3");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void removeGestureListener() {
        if (gestureContainer == null) {
            Logger.i("removeGestureListener: listener is not added!");
            return;
        }

        if (parentView == null) {
            Logger.i("removeGestureListener: parent is not available!");
            return;
        }

        // The WebView is taken out of the container before releaseWebView clears it, and the
        // container is then removed from the parent. The next attach therefore builds a fresh
        // WebView.
        gestureContainer.removeView(webView);
        releaseWebView(webView);
        webView = null;
        parentView.removeView(gestureContainer);
        gestureContainer = null;
    }

    /**
     * The listener is null-checked only here. onGestureResult, stopGesture and initialize call it
     * directly, so setListener must be called before initialize and startGestureAt. A timestamp
     * that matches no pending gesture does nothing.
     */
    public void startGestureAt(long timeStamp) {
        GestureItem gesture = findGestureAt(timeStamp);
        if (gesture != null) {
            if (listener != null) {
                Logger.i("IMMERSIONlistening for gesture: " + gesture.actionType);
                listener.onGestureStarted();
            }
            this.activeGesture = gesture;
            startTimer(gesture);
            attachGestureListener(activeGesture);
        }
    }

    public void loadGestureData(final Context context, String gestureUrl) {
        // The zip is unpacked into the same cache folder that initialize loads the library from
        // and that the GIF and sound paths point into.
        final String cacheDir = context.getCacheDir() + "/pkt_gestures";
        String fileName = "pkt_gestures_data.zip";
        String folderPath = "";
        FileDownloadTask downloadTask = new FileDownloadTask(context, gestureUrl, fileName, folderPath, new FileDownloadTask.DownloadCallback<String, String>() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String path) {
                Unzipper unzipper = new Unzipper(path, cacheDir);
                try {
                    unzipper.unzip();
                    TellalinStorage store = TellalinStorage.getStore(context);
                    // The update time is saved only when the unzip succeeds. The downloaded zip is
                    // deleted whether or not it does.
                    store.setGestureUpdateTime(System.currentTimeMillis());
                } catch (Exception e) {
                    Logger.printStackTrace("failed to load gesture library!", e);
                }
                FileCache.deleteFile(path);
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed download is only logged; the listener is not called, so failure shows
                // up later when initialize cannot load the library.
                Logger.e("failed to initialize library!");
            }
        });
        downloadTask.execute();
    }

    public void initialize(Context context, String gestureData, String offerId) {
        //Initialize GestureLibrary
        if (gestureLibrary == null || !gestureLibrary.load()) {
            try {
                String appStorageDir = context.getCacheDir() + "/pkt_gestures";
                gestureLibrary = GestureLibraries.fromFile(appStorageDir + "/gestures_data/gestures");
                if (!gestureLibrary.load()) {
                    listener.onInitFailed("gesture library in not loaded, failed to init gestures!");
                    return;
                }
            } catch (Exception e) {
                Logger.printStackTrace("failed to load gesture library!", e);
                listener.onInitFailed("Failed to init gestures!");
                return;
            }
        }

        //Initialize all gestures from config
        if (StringUtils.isNotEmpty(gestureData)) {
            try {
                JSONObject dataJson = new JSONObject(gestureData);
                JSONObject gestureJson = dataJson.optJSONObject("gt");
                // With no "gt" object, the pending and completed tables stay as they were, yet
                // onInitialised still fires.
                if (gestureJson != null) {
                    pendingGestures = parseGestures(gestureJson);
                    completedGestures = new Hashtable<Long, GestureItem>();
                }
                this.offerId = offerId;
                listener.onInitialised();
            } catch (Throwable throwable) {
                Logger.printStackTrace(throwable);
                listener.onInitFailed("failed to initialize gestures!");
            }
        }
    }

    public void setParentView(ViewGroup view) {
        this.parentView = view;
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Active from startGestureAt until stopGesture clears activeGesture, which includes the
     * one-second result display.
     */
    public boolean isActive() {
        return this.activeGesture != null;
    }

    /**
     * Callbacks run on whatever thread drives CountDownTimer and the overlay's touch events.
     */
    public interface GestureListener {

        void onInitialised();

        void onGestureStarted();

        void onGestureStopped();

        void onGestureSucceeded(String actionType);

        void onGestureFailed(String actionType);

        void onInitFailed(String errMsg);
    }
}
