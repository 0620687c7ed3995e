/*
 * Stand-in for the MoPub SDK's MoPubReward (not served by any registry here): a reward's label and amount.
 */
package com.mopub.common;

public class MoPubReward {

    private final boolean mSuccess;
    private final String mLabel;
    private final int mAmount;

    private MoPubReward(boolean success, String label, int amount) {
        mSuccess = success;
        mLabel = label;
        mAmount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return mSuccess;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return mLabel + ":" + mAmount;
    }
}
