/* Stand-in for Facebook Audience Network: the user and currency a rewarded video credits. */
package com.facebook.ads;

public class RewardData {

    private final String userID;
    private final String currency;

    public RewardData(String userID, String currency) {
        this.userID = userID;
        this.currency = currency;
    }
}
