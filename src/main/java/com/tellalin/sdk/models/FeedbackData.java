package com.tellalin.sdk.models;

/** What the viewer said in the feedback pop-up. */
public class FeedbackData {

    private String age = "";
    private String gender = "";
    private String reason = "";
    private String offerId = "";
    private String position = "";

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    /** The video position when the feedback was given. */
    public String getWatchTime() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
