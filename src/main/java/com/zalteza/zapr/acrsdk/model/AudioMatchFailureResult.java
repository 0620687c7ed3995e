package com.zalteza.zapr.acrsdk.model;

/**
 * A matcher answer that did not recognise the recorded audio.
 */
public class AudioMatchFailureResult {

    public enum Mode {
        ACTIVE, PASSIVE
    }

    public Mode mode;
    public boolean hasMatched;
    public String errorMessage;
    public String audioId;
    public int errorCode;
    public double percentMatch;
    public long timeTakenToMatch;
}
