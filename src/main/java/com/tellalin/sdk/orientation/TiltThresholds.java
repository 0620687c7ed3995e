package com.tellalin.sdk.orientation;

/**
 * Tilt ranges (degrees) within which the device counts as held up for viewing, per screen rotation; the detector
 * pauses the video when the device leaves them (laid flat or turned away).
 */
public class TiltThresholds {

    private static final double HELD_MIN = -60;
    private static final double HELD_MAX = 60;
    private static final double UPRIGHT_MIN = -80;
    private static final double UPRIGHT_MAX = -10;
    private static final double FACE_DOWN_MIN = 10;
    private static final double FACE_DOWN_MAX = 80;

    public double getLandscape90PitchMin() {
        return HELD_MIN;
    }

    public double getLandscape90PitchMax() {
        return HELD_MAX;
    }

    public double getLandscape90PitchMinNegativeZ() {
        return FACE_DOWN_MIN;
    }

    public double getLandscape90PitchMaxNegativeZ() {
        return FACE_DOWN_MAX;
    }

    public double getLandscape90RollMin() {
        return UPRIGHT_MIN;
    }

    public double getLandscape90RollMax() {
        return UPRIGHT_MAX;
    }

    public double getLandscape270PitchMin() {
        return HELD_MIN;
    }

    public double getLandscape270PitchMax() {
        return HELD_MAX;
    }

    public double getLandscape270PitchMinNegativeZ() {
        return -FACE_DOWN_MAX;
    }

    public double getLandscape270PitchMaxNegativeZ() {
        return -FACE_DOWN_MIN;
    }

    public double getLandscape270RollMin() {
        return -UPRIGHT_MAX;
    }

    public double getLandscape270RollMax() {
        return -UPRIGHT_MIN;
    }

    public double getPortrait0RollMin() {
        return HELD_MIN;
    }

    public double getPortrait0RollMax() {
        return HELD_MAX;
    }

    public double getPortrait0RollMinNegativeZ() {
        return FACE_DOWN_MIN;
    }

    public double getPortrait0RollMaxNegativeZ() {
        return FACE_DOWN_MAX;
    }

    public double getPortrait0PitchMin() {
        return UPRIGHT_MIN;
    }

    public double getPortrait0PitchMax() {
        return UPRIGHT_MAX;
    }

    public double getPortrait180RollMin() {
        return HELD_MIN;
    }

    public double getPortrait180RollMax() {
        return HELD_MAX;
    }

    public double getPortrait180RollMinNegativeZ() {
        return -FACE_DOWN_MAX;
    }

    public double getPortrait180RollMaxNegativeZ() {
        return -FACE_DOWN_MIN;
    }

    public double getPortrait180PitchMin() {
        return -UPRIGHT_MAX;
    }

    public double getPortrait180PitchMax() {
        return -UPRIGHT_MIN;
    }
}
