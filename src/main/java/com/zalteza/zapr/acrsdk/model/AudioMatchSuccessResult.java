package com.zalteza.zapr.acrsdk.model;

/**
 * A matcher answer that recognised the recorded audio.
 */
public class AudioMatchSuccessResult {

    public enum Mode {
        ACTIVE, PASSIVE
    }

    public Mode mode;
    public boolean hasMatched;
    public String songName;
    public String album;
    public String artist;
    public String albumArtUrl;
    public String releaseYear;
    public String audioId;
    public String clusterType;
    public double percentMatch;
    public long timestamp;
    public long timeTakenToMatch;
    public long chunkId;
    public int clusterId;
}
