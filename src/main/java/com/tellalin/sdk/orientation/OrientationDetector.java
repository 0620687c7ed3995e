/*
 * Reads accelerometer samples and, at most once per 1000 ms, decides whether the device is still
 * held near its calibrated tilt, reporting the result through an OrientationCallback. Sensor
 * events flow from onSensorChanged into processSensorValues, which adds to absolute gravity sums
 * and recomputes roll and pitch angles. While no callback is set, each check refreshes the
 * calibration averages. After setCallback and resumeMonitoring, the check instead compares live
 * angles with a target angle derived from those averages and with fixed tilt thresholds.
 * startListening registers the sensor first, and reset clears the callback and returns the
 * detector to calibration.
 */
package com.tellalin.sdk.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.OrientationMonitor;
import com.tellalin.sdk.utils.TellalinStorage;

public class OrientationDetector implements SensorEventListener, OrientationMonitor {

	private SensorManager sensorManager;
	/**
	 * Wall-clock time of the latest sensor event, in milliseconds; all interval and timeout checks
	 * measure from it.
	 */
	private long eventTime;
	/**
	 * Time of the previous one-second check; because it starts at 0, the first event runs a check
	 * at once.
	 */
	private long lastCheckTime;
	private final TiltThresholds thresholds = new TiltThresholds();
	/**
	 * Running sums of absolute gravity per axis since the last resetState; dividing them by
	 * sampleCount gives the calibration averages.
	 */
	private double sumAbsX;
	/**
	 * Rounded mean absolute X and Y gravity, plus the Z reading taken at the same moment,
	 * refreshed only while callback is null; computeTargetAngle builds the target from them.
	 */
	private double avgX;
	private double avgY;
	private double baseZ;
	/**
	 * Latest angles from computeRollAngle and computePitchAngle, each in whole degrees from 0 to
	 * 359.
	 */
	private double rollAngle;
	private double sumAbsY;
	private double pitchAngle;
    private double sumAbsZ;
    public static OrientationMonitor instance;
	/**
	 * Static, so all detector instances share one counter; it covers every event since the last
	 * resetState, so the averages span that whole period rather than the last second.
	 */
	private static long sampleCount;
    /**
     * Time of the last stable result or reset; an unstable streak lasting flatTimeout past it
     * triggers resetState.
     */
    private long stateChangeTime;
    private OrientationCallback callback;
    /**
     * Milliseconds; startListening replaces this default with the stored timeout multiplied by
     * 1000.
     */
    private int flatTimeout = 120000;
	/**
	 * Surface rotation constant that decides whether roll or pitch is compared; reset sets it to
	 * -1, and then no rotation branch matches.
	 */
	private int rotation;
	private float[] sensorValues = new float[3];
	/**
	 * Display rotation captured by startListening or reset; computeTargetAngle uses it to choose
	 * the axis mapping.
	 */
	private int startRotation;

	private float gravityX = 0;
	private float gravityY = 0;
	private float gravityZ = 0;
	
	/**
	 * Once resetState sets this, updateDevicePosition reports stable on every check until reset
	 * clears it.
	 */
	private boolean resetEnabled = false;
	int devicePosition = -1;//0 for initial 1 = avg position 2 = facing user 3=flat position
	
	public OrientationDetector(){
		startRotation = -1;
	}
	
	/**
	 * Records the current pose in devicePosition and returns whether it counts as stable. The
	 * tests run in order: a pending reset wins, then closeness to the target angle, then, if X or
	 * Y gravity rounds to nonzero, the full threshold match. Only when both round to zero is the
	 * flat case recorded, and that case is never stable. Each log line fires only when the stored
	 * position changes.
	 */
	private boolean updateDevicePosition(double avgInclination) {
		if(resetEnabled){
			if(devicePosition!=0){
				devicePosition = 0;
				Logger.d("DevicePosition = reset enabled");
			}
			return true;
		}
		if (isNearAverage(avgInclination)){
			if(devicePosition!=1){
				devicePosition = 1;
				Logger.d("DevicePosition = close to average"+" : avgInclination :"+avgInclination);
			}
			return true;
		}
		else if((Math.abs(Math.round(gravityX))>0 || Math.abs(Math.round(gravityY))>0)){
			if (isPositionMatched(false)){
				if(devicePosition!=2){
					devicePosition = 2;
					Logger.d("DevicePosition = facing user");
				}
				return true;
			}
			return false;
		}
		else if(isAngleChanged(getCurrentInclination(), avgInclination)){
			if(devicePosition!=3){
				devicePosition = 3;
				Logger.d("DevicePosition = has become flat");
			}
			return false;
		}
		return false;
	}

	/**
	 * True whenever the inclination differs at all from the target under a known rotation; with
	 * rotation -1 it is always false.
	 */
	private boolean isAngleChanged(double currentInclination, double avgInclination) {
		if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270) {
			if(currentInclination != avgInclination) {
				return true;
			}
		}
		else if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180) {
			if(currentInclination != avgInclination) {
				return true;
			}
		}
		return false;
	}

	private boolean isAngleWithin(double angle, double min, double max){
		return isAngleInRange(angle, min, max);
	}

	/**
	 * Takes the roll and pitch bounds from TiltThresholds according to the live display rotation
	 * and the sign of gravityZ, within the landscape or portrait family given by rotation. With
	 * match false, both angles must fall in range. With match true, only the secondary axis is
	 * checked: pitch in landscape, roll in portrait. If the display rotation lies outside that
	 * family, the bounds stay 0 and only an angle of exactly 0 passes.
	 */
	private boolean isPositionMatched(boolean match){
		double minX = 0;
		double maxX = 0;
		double minY = 0;
		double maxY = 0;
		boolean retVal = false;
		int displayRotation = getDisplayRotation();
		if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270) {
			switch (displayRotation){
				case Surface.ROTATION_90:
					if(gravityZ<0){
						minY = thresholds.getLandscape90PitchMinNegativeZ(); maxY = thresholds.getLandscape90PitchMaxNegativeZ();
					}
					else{
						minY = thresholds.getLandscape90PitchMin(); maxY = thresholds.getLandscape90PitchMax();
					}
					minX = thresholds.getLandscape90RollMin(); maxX = thresholds.getLandscape90RollMax();
					break;
				case Surface.ROTATION_270:
					if(gravityZ<0){
						minY = thresholds.getLandscape270PitchMinNegativeZ(); maxY = thresholds.getLandscape270PitchMaxNegativeZ();
					}
					else{
						minY = thresholds.getLandscape270PitchMin(); maxY = thresholds.getLandscape270PitchMax();
					}
					minX = thresholds.getLandscape270RollMin(); maxX = thresholds.getLandscape270RollMax();
					break;
			}
			if(!match){
				if(isAngleWithin(rollAngle, minX, maxX) && isAngleWithin(pitchAngle, minY, maxY)){
					retVal = true;
				}
			}
			else{
				if(isAngleWithin(pitchAngle, minY, maxY)){
					retVal = true;
				}
			}
		}
		else if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180) {
			switch (displayRotation){
				case Surface.ROTATION_0:
					if(gravityZ<0){
						minX = thresholds.getPortrait0RollMinNegativeZ(); maxX = thresholds.getPortrait0RollMaxNegativeZ();
					}
					else{
						minX = thresholds.getPortrait0RollMin(); maxX = thresholds.getPortrait0RollMax();
					}
					minY = thresholds.getPortrait0PitchMin(); maxY = thresholds.getPortrait0PitchMax();
					break;
				case Surface.ROTATION_180:
					if(gravityZ<0){
						minX = thresholds.getPortrait180RollMinNegativeZ(); maxX = thresholds.getPortrait180RollMaxNegativeZ();
					}
					else{
						minX = thresholds.getPortrait180RollMin(); maxX = thresholds.getPortrait180RollMax();
					}
					minY = thresholds.getPortrait180PitchMin(); maxY = thresholds.getPortrait180PitchMax();
					break;
			}
			if(!match){
				if(isAngleWithin(rollAngle, minX, maxX) && isAngleWithin(pitchAngle, minY, maxY)){
					retVal = true;
				}
			}
			else{
				if(isAngleWithin(rollAngle, minX, maxX)){
					retVal = true;
				}
			}
		}
		return retVal;
	}

	/**
	 * Maps the averaged absolute X and Y gravity onto the current rotation's axes. It swaps them
	 * when the start orientation and the current rotation belong to different families, then
	 * negates by rotation: 90 flips cy, 180 flips both, and 270 depends on the start flags. An
	 * unknown rotation returns {0, 0}.
	 */
	private double[] getAxisValues(boolean portrait, boolean reversePortrait){
		double cx = 0;
		double cy = 0;
		if (rotation == Surface.ROTATION_0) {
			if(portrait || reversePortrait) {
				cx = avgX;
				cy = avgY;
			}
			else {
				cx = avgY;
				cy = avgX;
			}
		}

		if(rotation == Surface.ROTATION_90) {
			if(portrait || reversePortrait) {
				cx = avgY;
				cy = avgX;
			}
			else {
				cx = avgX;
				cy = avgY;
			}
			cy= -cy;
		}

		if(rotation == Surface.ROTATION_180) {
			if(portrait || reversePortrait) {
				cx = -avgX;
				cy = -avgY;
			}
			else {
				cx = -avgY;
				cy = -avgX;
			}
		}

		if(rotation == Surface.ROTATION_270) {
			if(portrait) {
				cx = -avgY;
				cy = avgX;
			}
			else if(reversePortrait){
				cx = avgY;
				cy = -avgX;
			}
			else {
				cx = -avgX;
				cy = avgY;
			}
		}

		double ret[] = {cx, cy};
		return ret;
	}

	/**
	 * Returns the angle of (-x, -z) in whole degrees, moved into 0..359. For example, x 5 and z -5
	 * give atan2(-5, 5) = -45, stored as 315, while x -5 and z -5 give 45.
	 */
	private double computeRollAngle(double x, double z) {
		double gxy = -x;
        double gz = -z;
        double inclination = Math.round(Math.toDegrees(Math.atan2(gxy, gz)));
        if (inclination < 0) {
            inclination += 360;
        }
        return inclination;
    }
	
	/**
	 * Builds a 30-degree window on each side of the target and wraps the bounds into 0..360; a
	 * target of 10 gives 340..40, which isAngleInRange treats as the arc through 0. Landscape
	 * compares roll and portrait compares pitch, and the other axis must also pass
	 * isPositionMatched(true).
	 */
	private boolean isNearAverage(double avgInclination){
		int diff = 30;
		double minAngle = avgInclination-diff;
		double maxAngle = avgInclination+diff;
		if(minAngle<0)
			minAngle  = 360 + minAngle;
		else if(minAngle>360)
			minAngle  = minAngle - 360;
		if(maxAngle<0)
			maxAngle  = 360 + maxAngle;
		else if(maxAngle>360)
			maxAngle  = maxAngle - 360;
		if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270) {
			if(isAngleWithin(rollAngle,minAngle,maxAngle) && isPositionMatched(true)) {
				return true;
			}
			
		}
		else if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180) {
			if(isAngleWithin(pitchAngle,minAngle,maxAngle) && isPositionMatched(true)) {
				return true;
			}
				
		}
		return false;
	}

	// circular range check; the bounds are swapped when the arc from min to max spans 180 degrees or more
	private boolean isAngleInRange(double position, double min, double max){
		// Normalising the span into 0..359 makes the range always mean the shorter arc: min 10 and
		// max 200 give a span of 190, so the bounds swap and the test becomes position >= 200 or
		// position <= 10.
		double angleDiff = (max - min);
		double diff = ((((angleDiff) % 360) + 360) % 360);
		if(diff>=180){
			double maxT = max;
			max = min;
			min = maxT;
		}

		if (min <= max) {
			return position >= min && position <= max;
		} else	{
			// A min above max means the arc crosses 0, so meeting either bound is enough: min 340
			// and max 40 accept both 350 and 20.
			if (position >= min || position <= max) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the same formula as computeRollAngle to the Y axis.
	 */
	private double computePitchAngle(double y, double z) {
		double gxy = -y;
        double gz = -z;
        double inclination = Math.round(Math.toDegrees(Math.atan2(gxy, gz)));
        if (inclination < 0) {
            inclination += 360;
        }
        return inclination;
    }
	
	/**
	 * Returns ROTATION_0 (0) when there is no application context or window manager.
	 */
	private int getDisplayRotation() {
        if (AdManager.getInstance().getApplicationContext() != null) {
            WindowManager window = (WindowManager) AdManager.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (window != null) {
                Display display = window.getDefaultDisplay();
                return display.getRotation();
            }
        }
		return 0;
	}

	/**
	 * Runs on every event, but the decision step runs only once 1000 ms of wall-clock time have
	 * passed since the last check.
	 */
	private void processSensorValues() {
		gravityX = sensorValues[0];
		gravityY = sensorValues[1];
		gravityZ = sensorValues[2];

        sumAbsX += Math.abs(gravityX);
        sumAbsY += Math.abs(gravityY);
        sumAbsZ += Math.abs(gravityZ);
        rollAngle = computeRollAngle(gravityX, gravityZ);
        pitchAngle = computePitchAngle(gravityY, gravityZ);
        if (eventTime - lastCheckTime >= 1000) {
            if (callback == null) {
                // Calibration phase: with no callback, each check refreshes the target averages
                // and the Z reference.
                avgX = Math.round(sumAbsX / sampleCount);
                avgY = Math.round(sumAbsY / sampleCount);
                baseZ = gravityZ;
            }else if (isMonitoring) {
                boolean stable = updateDevicePosition(computeTargetAngle());
                if (stable) {
                    callback.onOrientationStable();
                    // A stable result restarts the timeout clock.
                    stateChangeTime = eventTime;
                } else {
                    callback.onOrientationUnstable();
                    long deltaTime = eventTime - stateChangeTime;
                    // After flatTimeout ms with no stable result, resetState clears the sums and
                    // makes later checks report stable until reset is called.
                    if (deltaTime >= flatTimeout) {
                        resetState();
                    }
                }
            }
            lastCheckTime = eventTime;
        }
	}

    /**
     * Gates the decision step once a callback exists; it stays false until resumeMonitoring.
     */
    private boolean isMonitoring = false;


	@Override
	public void pauseMonitoring() {
        isMonitoring = false;
	}

    @Override
    public void setRotation(int rotation) {
	    this.rotation = rotation;
    }

    @Override
    public void setCallback(OrientationCallback callback) {
	    this.callback = callback;
        rotation = getDisplayRotation();
    }

    @Override
	public void resumeMonitoring() {
        isMonitoring = true;
	}

	@Override
	public void reset() {
        // Records the current display rotation as the new start and clears rotation, the flags and
        // the callback; resetState's devicePosition of 0 is then overwritten with -1.
        startRotation = getDisplayRotation();
        rotation = -1;
        resetState();
		resetEnabled = false;
		devicePosition = -1;
		callback = null;
	}

    /**
     * Computes the inclination from live gravity on the axis chosen by rotation, or returns 0 when
     * rotation is -1.
     */
    private double getCurrentInclination() {
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return computeRollAngle(gravityX, gravityZ);
        } else if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return computePitchAngle(gravityY, gravityZ);
        }
        return 0;
    }

    private void resetState() {
        // Clearing the sums and the shared sampleCount restarts the averages from the next event.
        sumAbsX = 0;
        sumAbsY = 0;
        sumAbsZ = 0;
        sampleCount = 0;
        resetEnabled = true;
        devicePosition = 0;
        stateChangeTime = eventTime;
    }

    /**
     * Derives the expected angle from the calibrated values. startRotation picks the axis mapping
     * (0 portrait, 180 reverse portrait, 90 and 270 landscape), then pitch is taken for portrait
     * rotations and roll otherwise, using baseZ. For example, start 0 and rotation 0 with avgY 7
     * and baseZ -7 give atan2(-7, 7) = -45, which becomes 315. An unknown startRotation leaves
     * both values at 0.
     */
    private double computeTargetAngle() {
        double[] values = new double[2];
        switch (startRotation) {
            case Surface.ROTATION_0:
                values = getAxisValues(true, false);
                break;
            case Surface.ROTATION_90:
                values = getAxisValues(false, false);
                break;
            case Surface.ROTATION_180:
                values = getAxisValues(false, true);
                break;
            case Surface.ROTATION_270:
                values = getAxisValues(false, false);
                break;
        }
        double xValue = values[0];
        double yValue = values[1];
        double angle = 0.0;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            angle = computePitchAngle(yValue, baseZ);
        } else {
            angle = computeRollAngle(xValue, baseZ);
        }
        return angle;
    }

    @Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Counts and timestamps every event, but copies values only from accelerometer events, so
		// any other sensor type reprocesses the last accelerometer reading.
		Sensor mysensor = event.sensor;
		sampleCount++;
		eventTime = System.currentTimeMillis();
		if(mysensor.getType() == Sensor.TYPE_ACCELEROMETER){
			sensorValues = event.values.clone();
		}
		if (sensorValues != null){
			processSensorValues();
		}
	}
	
	/**
	 * Does nothing without an application context. It stops before registering if there is no
	 * sensor manager or accelerometer, although instance is already set by then. On success it
	 * loads flatTimeout and records the display rotation as startRotation.
	 */
	public void startListening() {
		if (AdManager.getInstance().getApplicationContext() != null) {
			instance = this;
			stateChangeTime = System.currentTimeMillis();
			sensorManager = (SensorManager) AdManager.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
			if(sensorManager == null) return;
			Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if(accel == null) return;
            flatTimeout = TellalinStorage.getStore(AdManager.getInstance().getApplicationContext()).getOrientationResetTimeout();
			flatTimeout = flatTimeout*1000;
			if(sensorManager!=null) {
				sensorManager.registerListener(this, accel,SensorManager.SENSOR_DELAY_NORMAL);
			}
			startRotation = getDisplayRotation();
		}
	}
}
