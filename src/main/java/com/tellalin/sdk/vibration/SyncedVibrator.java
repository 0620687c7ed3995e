/*
 * Plays vibration patterns timed against a MediaPlayer's playback position on a dedicated
 * HandlerThread. start parses a JSON object whose keys are positions and whose values are
 * comma-separated durations, then posts a polling loop. attachPlayer supplies the player, and the
 * loop fires a pattern whenever the position comes within 50 ms of a key. pause, resume and stop
 * flip volatile flags that the loop reads from its own thread.
 */
package com.tellalin.sdk.vibration;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SyncedVibrator {

    private static final String TAG = SyncedVibrator.class.getName();
    /**
     * active gates polling inside the loop and running ends the loop; both are volatile because
     * the loop thread reads them.
     */
    private volatile boolean active = true;
    private volatile boolean playerSynced = false;
    /**
     * A weak reference, so this class does not keep the player reachable; once the reference is
     * cleared, matching simply stops.
     */
    private volatile WeakReference<MediaPlayer> mediaPlayerRef;
    /**
     * Key found by the latest successful shouldVibrateNow; the loop reads it right after that
     * call.
     */
    private long matchedPosition;
    private Vibrator vibrator;
    private volatile boolean running = true;
    private final VibrationThread vibrationThread;
    /**
     * Maps each position parsed from a JSON key to its pattern; start fills it before the thread
     * starts.
     */
    private HashMap<Long, long[]> vibrationPatterns = new HashMap<>();
    private final String patternJson;


    public SyncedVibrator(String name, Context context, String vibrationPattern) {
       vibrationThread = new VibrationThread(name);
       patternJson = vibrationPattern;
    }

    /**
     * Returns true when the player's position is within 50 ms of any key and stores that key; if
     * two keys are that close, HashMap iteration order decides which one wins. Any exception from
     * the player drops the sync, so attachPlayer must be called again.
     */
    private boolean shouldVibrateNow() {
        try {
            if (playerSynced && mediaPlayerRef != null && mediaPlayerRef.get() != null) {
                int currentPosition = mediaPlayerRef.get().getCurrentPosition();
                for (long vibratePos : vibrationPatterns.keySet()) {
                    if (Math.abs(vibratePos - currentPosition) <= 50) {
                        matchedPosition = vibratePos;
                        Logger.d(TAG + " vibrate now : cur " + currentPosition + " vibratePos " + vibratePos);
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.printStackTrace("MediaPlayer not available", e);
            // if player not available then reset flag for sync with player
            playerSynced = false;
            mediaPlayerRef = null;

        }
        return false;
    }

    public void stop() {
        // Clearing both flags lets the inner and outer loops exit.
        active = false;
        running = false;
    }

    /**
     * Each value is split on commas, and parts that fail StringUtils.isNumeric stay 0 in the
     * array. With {"1500": "0,200,100,200"}, the pattern fires near 1500 ms of playback. A key
     * that does not parse as a long throws, the error is logged, and the thread never starts.
     */
    public void start(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                JSONObject jsonObject = new JSONObject(patternJson);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key, "");
                    String[] split = value.split(",");
                    if (split.length > 0) {
                        long[] patterns = new long[split.length];
                        for (int i = 0; i < split.length; ++i) {
                            if (StringUtils.isNumeric(split[i]))
                                patterns[i] = Long.parseLong(split[i].trim());
                        }
                        vibrationPatterns.put(Long.parseLong(key.trim()), patterns);
                    }

                }
                // The thread must be running before startLoop, which builds its Handler on the
                // thread's Looper.
                vibrationThread.start();
                vibrationThread.startLoop();
            } catch (Throwable e) {
                Logger.printStackTrace(e);
            }
        } else {
            Logger.e("Vibrator is not supported by hardware");
        }
    }


    public void attachPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            this.mediaPlayerRef = new WeakReference<>(mediaPlayer);
            this.playerSynced = true;
        }
    }

    public void pause() {
        active = false;
        // Also clears playerSynced, so after resume nothing vibrates until attachPlayer is called
        // again.
        playerSynced = false;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void resume() {
        active = true;
    }

    private class VibrationThread extends HandlerThread {

        private Handler handler;

        private VibrationThread(String name) {
            super(name);
        }

        private void startLoop() {
            if (handler == null) {
                handler = new Handler(getLooper());
            }
            // The posted runnable holds the handler thread for as long as the loop runs.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    while (running) {
                        while (active) {
                            int sleep;
                            try {
                                // Polling runs every 10 ms. After a vibration, the pattern's total
                                // length is added so polling resumes only once the pattern has
                                // played: 0,100,200 gives 10 + 300 = 310 ms.
                                sleep = 10;
                                if (vibrator != null) {
                                    if (shouldVibrateNow()) {
                                        long[] patternPattern = vibrationPatterns.get(matchedPosition);
                                        // A repeat index of -1 plays the pattern once.
                                        vibrator.vibrate(patternPattern, -1);  // Pass in a vibration pattern ex {0, 100, 1000, 300, 200, 100, 500, 200, 100}
                                        for (int i = 0; i < patternPattern.length; i++) {
                                            sleep += patternPattern[i];
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Logger.printStackTrace(TAG + " thread crash ", e);
                                // Skips the sleep and polls again at once.
                                continue;
                            }
                            try {
                                Thread.sleep(sleep);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            });
        }
    }
}
