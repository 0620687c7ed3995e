package com.tellalin.sdk.models;

/** A reward granted on a network, reported through the gratification tracker. */
public class RewardDetail {
    private double amount;
    private String networkId;

    public double getAmount() {
        return amount;
    }

    public String getNetworkId() {
        return networkId;
    }
}
