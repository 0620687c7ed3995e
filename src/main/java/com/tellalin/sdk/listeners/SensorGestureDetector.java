/*
 * Turns accelerometer and magnetometer readings into shake, tilt and heading callbacks on an
 * MraidListener. start registers one listener object for the first sensor of each type and stop
 * unregisters it, while the running flag gates event handling in between. Each accelerometer
 * sample is compared with the previous processed one for shake force, and its X/Y balance decides
 * a tilt direction. When fresh readings from both sensors are present, the azimuth is derived and
 * reported if it moved enough. Thresholds and minimum gaps between repeated callbacks can be set
 * from strings, and the availability checks cache their answers.
 */
package com.tellalin.sdk.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tellalin.nexagemraid.MraidListener;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.StringUtils;

import java.util.List;

/**
 * Helper class to detect gestures with sensor manager
 */
public class SensorGestureDetector {

    private SensorManager sensorManager;
    private final int magneticSensorType = Sensor.TYPE_MAGNETIC_FIELD;
    private Boolean hasMagnetometer;
    /**
     * Minimum azimuth change, in the radians produced by SensorManager.getOrientation, before
     * onHeadingChanged fires.
     */
    private final float rotationThreshold = 0.3f;

    /**
     * Last computed orientation angles (azimuth, pitch, roll)
     */
    public float[] orientation = new float[]{-1, -1, -1};

    /**
     * Latest X,Y,Z accelerometer values
     */
    private float lastX = 0, lastY = 0, lastZ = 0;
    /**
     * Minimum force change that counts as a shake
     */
    private int shakeThreshold = 25;
    private Boolean hasAccelerometer;
    private int shakeIntervalMs = 500; //Interval between two shakes in millis
    private int swipeIntervalMs = 200; //Interval between two swipes in millis
    private int rotationIntervalMs = 100; //Interval between two rotations in millis
    private MraidListener gestureListener;

    /**
     * Set from registerListener's result in start and cleared in stop; events arriving while false
     * are dropped.
     */
    private boolean running = false;

    public void start(Context context, MraidListener listener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered, running keeps its previous value and the
        // listener is not stored.
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            // running reflects only whether the accelerometer registration succeeded; the
            // magnetometer is optional and its registration result is ignored.
            running = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            List<Sensor> magneticSensor = sensorManager.getSensorList(magneticSensorType);
            if (magneticSensor.size() > 0) {
                Logger.d("Magnetic sensors found");
                sensorManager.registerListener(sensorListener, magneticSensor.get(0),
                        SensorManager.SENSOR_DELAY_GAME);
            } else {
                Logger.d("Magnetic sensors not found");
            }
            gestureListener = listener;
        }
    }

    //region getters/setters
    public synchronized void setSwipeInterval(String intervalInMillis) {
        // Empty input keeps the current interval; a non-numeric string throws inside the try, is
        // logged, and also leaves it unchanged.
        try {
            if (StringUtils.isNotEmpty(intervalInMillis)) {
                swipeIntervalMs = Integer.parseInt(intervalInMillis);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    public synchronized void setShakeConfig(String intensity, String intervalInMillis) {
        // Intensity and interval are parsed in separate try blocks, so a bad intensity does not
        // stop a valid interval from being applied.
        try {
            if (StringUtils.isNotEmpty(intensity)) {
                shakeThreshold = Integer.parseInt(intensity);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
        try {
            if (StringUtils.isNotEmpty(intervalInMillis)) {
                shakeIntervalMs = Integer.parseInt(intervalInMillis);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isAccelerometerAvailable(Context context) {
        // The first call decides the cached answer: a null context caches false, while a missing
        // sensor service returns false without caching, so a later call can try again.
        if (hasAccelerometer == null) {
            if (context != null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager == null) {
                    return false;
                }
                hasAccelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
            } else {
                hasAccelerometer = false;
            }
        }
        isMagnetometerAvailable(context);
        return hasAccelerometer;
    }
    //endregion

    public void stop() {
        // Cleared before unregistering so events delivered in the meantime are dropped by
        // onSensorChanged.
        running = false;
        try {
            if (sensorManager != null) {
                Logger.d("Stop Accelerometer manager");
                sensorManager.unregisterListener(sensorListener);
            }

        } catch (Exception e) {
            Logger.printStackTrace("Stop Accelerometer manager failed", e);
        }


    }

    public void setRotationInterval(String interval) {
        try {
            if (StringUtils.isNotEmpty(interval)) {
                rotationIntervalMs = Integer.parseInt(interval);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    //region sensor listener instance
    private final SensorEventListener sensorListener = new SensorEventListener() {
        // Each flag turns true on a sample from its sensor, and both are cleared only when a
        // heading is computed; until then, magnetometer events also rerun the shake and tilt
        // checks on the stored accelerometer values.
        boolean accelSeenChange = false, magSeenChange = false;
        private float[] gravityValues = null;
        private float[] magneticValues = null;
        private long timestamp = 0;
        private long timeDiff = 0;
        // Times are event timestamps in nanoseconds; the per-gesture times mark the last
        // qualifying sample of each gesture, and lastUpdate marks the last processed sample.
        private long lastUpdate = 0, lastShakeTime = 0, lastSwipeTime = 0, lastRotationTime = 0;
        private float lastAzimuth = 0, last_x = 0, last_y = 0, last_z = 0, shakeValue = 0f;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!running) {
                return;
            }
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magSeenChange = true;
                    magneticValues = event.values.clone();
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    accelSeenChange = true;
                    gravityValues = event.values.clone();
                    break;
            }
            // The timestamp is taken from every event, so magnetometer events also advance the
            // timing checks below.
            timestamp = event.timestamp;
            if (accelSeenChange) {
                lastX = gravityValues[0];
                lastY = gravityValues[1];
                lastZ = gravityValues[2];
                // The first processed sample only sets the baselines and all gesture timers, so no
                // gesture fires on it and each interval starts counting from it.
                if (0 == lastUpdate) {
                    lastSwipeTime = lastShakeTime = lastRotationTime = lastUpdate = timestamp;
                    last_x = lastX;
                    last_y = lastY;
                    last_z = lastZ;
                } else {
                    // Gesture checks run only when more than 100 timestamp units have passed since
                    // the last processed sample; otherwise the baseline stays as it was.
                    timeDiff = timestamp - lastUpdate;
                    if (timeDiff > 100) {
                        // Shake force is the absolute change of the summed axes. For example,
                        // baseline (0, 0, 9.8) and sample (15, 12, 9.8) give 27, which is above
                        // the default threshold of 25; opposite changes on two axes cancel out.
                        shakeValue = lastX + lastY + lastZ - last_x - last_y - last_z;
                        shakeValue = Math.abs(shakeValue);
                        if (Float.compare(shakeValue, shakeThreshold) > 0) {
                            Logger.d("shake force " + shakeValue);
                            // Dividing the nanosecond difference by 1,000,000 gives milliseconds
                            // to compare with shakeIntervalMs, e.g. 600,000,000 becomes 600 and
                            // passes the default 500.
                            if (((timestamp - lastShakeTime) / 1000000 >= shakeIntervalMs)) {
                                Logger.d("shake interval " + ((timestamp - lastShakeTime) / 1000000));
                                gestureListener.onShake(shakeValue);
                            }
                            // Updated for every over-threshold sample, even a suppressed one, so
                            // continuous shaking stays silent until shakeIntervalMs passes with no
                            // strong sample.
                            lastShakeTime = timestamp;
                        }
                        last_x = lastX;
                        last_y = lastY;
                        last_z = lastZ;
                        lastUpdate = timestamp;
                        // A tilt needs the X and Y magnitudes to differ by more than 2: for
                        // example, x = -5 and y = 1 give 4. The larger axis picks horizontal or
                        // vertical and its sign picks the direction, here RIGHT. Because the
                        // magnitudes differ, the chosen axis is never zero, so exactly one onTilt
                        // call is made when the interval allows.
                        if (Float.compare(Math.abs(Math.abs(lastX) - Math.abs(lastY)), 2) > 0) {
                            if (((timestamp - lastSwipeTime) / 1000000 >= swipeIntervalMs)) { //swipe interval default 200 ms
                                //return data as x,y,z values
                                if (Math.abs(lastX) > Math.abs(lastY)) {
                                    //horizontal event
                                    if (lastX < 0) {
                                        //right
                                        gestureListener.onTilt("RIGHT", lastX, lastY, lastZ);
                                    } else if (lastX > 0) {
                                        //left
                                        gestureListener.onTilt("LEFT", lastX, lastY, lastZ);
                                    }
                                } else {
                                    //vertical event
                                    if (lastY < 0) {
                                        //top
                                        gestureListener.onTilt("TOP", lastX, lastY, lastZ);
                                    } else if (lastY > 0) {
                                        //bottom
                                        gestureListener.onTilt("BOTTOM", lastX, lastY, lastZ);
                                    }
                                }
                            }
                            lastSwipeTime = timestamp;
                        }
                        // A heading needs fresh samples from both sensors since the last
                        // computation and at least rotationIntervalMs since the last attempt.
                        if (magSeenChange && accelSeenChange && ((timestamp - lastRotationTime) / 1000000 >= rotationIntervalMs)) { //rotation interval default 100 ms
                            magSeenChange = false;
                            accelSeenChange = false;
                            final float[] rotationMatrix = new float[9];
                            final float[] ignoreMatrix = new float[9];
                            // getRotationMatrix returns false when it cannot build a matrix; then
                            // nothing is reported, but the rotation timer below still advances.
                            if (SensorManager.getRotationMatrix(rotationMatrix, ignoreMatrix, gravityValues, magneticValues)) {
                                orientation = new float[3];
                                SensorManager.getOrientation(rotationMatrix, orientation);
                                // Absolute values are compared, so a heading that only flips sign
                                // (0.5 to -0.5) counts as no change, while 0.1 to -0.5 gives 0.4
                                // and passes the 0.3 threshold.
                                float diff = Math.abs(Math.abs(orientation[0]) - Math.abs(lastAzimuth));
                                if (diff >= rotationThreshold) {
                                    lastAzimuth = orientation[0];
                                    gestureListener.onHeadingChanged(orientation[0]);
                                }
                            }
                            lastRotationTime = timestamp;
                        }
                    }
                }
            }
        }
    };
    //endregion

    public boolean isMagnetometerAvailable(Context context) {
        if (hasMagnetometer == null) {
            if (context != null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager == null) {
                    return false;
                }
                hasMagnetometer = sensorManager.getSensorList(magneticSensorType).size() > 0;
            } else {
                hasMagnetometer = false;
            }
        }
        return hasMagnetometer;
    }
}
