package com.zalteza.zapr.basesdk.model;

/**
 * What the app knows of its user for ad targeting: year of birth and gender ("M" / "F").
 */
public class UserInfo {

    private int yob;
    private String gender;

    public void setYob(int yob) {
        this.yob = yob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "yob=" + yob + ", gender=" + gender;
    }
}
