/*
 * Holds the display options for an ad player view as mutable fields, each starting from a public
 * default constant, with a plain getter and setter per field. The class never validates or links
 * the fields, so shouldSkipConfirm and the yes/no labels are stored whether or not shouldAllowSkip
 * is true, and any reader must combine them itself.
 */
package com.tellalin.sdk.models;

import android.support.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so it can still
 * be reached by name.
 */
@Keep
public class TellalinAdPlayerViewConfig {

    /**
     * The defaults are public so callers can compare against them or restore a single option
     * without building a new config.
     */
    public static final boolean DEFAULT_BACK_BUTTON_DISABLED = false;
    public static final boolean DEFAULT_SHOULD_ALLOW_SKIP = true;
    public static final boolean DEFAULT_SHOULD_ALLOW_MUTE = true;
    public static final boolean DEFAULT_SHOULD_SKIP_CONFIRM = true;
    public static final int DEFAULT_SKIP_TIME = 10;
    public static final String DEFAULT_YES_LABEL = "Yes";
    public static final String DEFAULT_NO_LABEL = "No";
    /**
     * The "##" marker in this string and the next two is stored unchanged; nothing in this class
     * replaces it.
     */
    public static final String DEFAULT_SKIP_CONFIRM_MESSAGE = "Skipping this ad will earn you NO rewards. Are you sure ?";
    public static final String DEFAULT_SKIP_TIMER_MESSAGE = "You can skip this video in ## seconds";
    public static final String DEFAULT_INCENTIVE_MESSAGE = "## seconds for your reward !";

    /**
     * Each field is initialised from its constant, so a new instance matches the defaults until a
     * setter runs.
     */
    private boolean backButtonDisabled = DEFAULT_BACK_BUTTON_DISABLED;
    private boolean shouldAllowSkip = DEFAULT_SHOULD_ALLOW_SKIP;
    /**
     * The setter below accepts any int, including zero or negative values, with no range check.
     */
    private int defaultSkipTime = DEFAULT_SKIP_TIME;
    private String skipConfirmMessage = DEFAULT_SKIP_CONFIRM_MESSAGE;
    private boolean shouldAllowMute = DEFAULT_SHOULD_ALLOW_MUTE;
    private boolean shouldSkipConfirm = DEFAULT_SHOULD_SKIP_CONFIRM;
    private String skipConfirmYesLabel = DEFAULT_YES_LABEL;
    private String skipConfirmNoLabel = DEFAULT_NO_LABEL;
    private String skipTimerMessage = DEFAULT_SKIP_TIMER_MESSAGE;
    private String incentiveMessage = DEFAULT_INCENTIVE_MESSAGE;
    /**
     * These two flags have no named default constant; both start as true.
     */
    private boolean shouldCollectFeedback = true;
    private boolean audioEnabled = true;

    public boolean isBackButtonDisabled() {
        return backButtonDisabled;
    }

    public void setBackButtonDisabled(boolean backButtonDisabled) {
        this.backButtonDisabled = backButtonDisabled;
    }

    public boolean getShouldAllowSkip() {
        return shouldAllowSkip;
    }

    public void setShouldAllowSkip(boolean shouldAllowSkip) {
        this.shouldAllowSkip = shouldAllowSkip;
    }

    public int getDefaultSkipTime() {
        return defaultSkipTime;
    }

    public void setDefaultSkipTime(int defaultSkipTime) {
        this.defaultSkipTime = defaultSkipTime;
    }

    public String getSkipConfirmMessage() {
        return skipConfirmMessage;
    }

    /**
     * The String setters accept null or empty values unchanged, so a reader of these getters must
     * handle them.
     */
    public void setSkipConfirmMessage(String skipConfirmMessage) {
        this.skipConfirmMessage = skipConfirmMessage;
    }

    public boolean getShouldAllowMute() {
        return shouldAllowMute;
    }

    public void setShouldAllowMute(boolean shouldAllowMute) {
        this.shouldAllowMute = shouldAllowMute;
    }

    public boolean getShouldSkipConfirm() {
        return shouldSkipConfirm;
    }

    public void setShouldSkipConfirm(boolean shouldSkipConfirm) {
        this.shouldSkipConfirm = shouldSkipConfirm;
    }

    public String getSkipConfirmYesLabel() {
        return skipConfirmYesLabel;
    }

    public void setSkipConfirmYesLabel(String skipConfirmYesLabel) {
        this.skipConfirmYesLabel = skipConfirmYesLabel;
    }

    public String getSkipConfirmNoLabel() {
        return skipConfirmNoLabel;
    }

    public void setSkipConfirmNoLabel(String skipConfirmNoLabel) {
        this.skipConfirmNoLabel = skipConfirmNoLabel;
    }

    public String getSkipTimerMessage() {
        return skipTimerMessage;
    }

    public void setSkipTimerMessage(String skipTimerMessage) {
        this.skipTimerMessage = skipTimerMessage;
    }

    public String getIncentiveMessage() {
        return incentiveMessage;
    }

    public void setIncentiveMessage(String incentiveMessage) {
        this.incentiveMessage = incentiveMessage;
    }

    public boolean getShouldCollectFeedback() {
        return this.shouldCollectFeedback;
    }

    public void setShouldCollectFeedback(boolean shouldCollectFeedback) {
        this.shouldCollectFeedback = shouldCollectFeedback;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }
}
