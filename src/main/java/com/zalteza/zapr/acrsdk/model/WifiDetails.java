package com.zalteza.zapr.acrsdk.model;

/**
 * A Wi-Fi access point seen by the device (connected or scanned).
 */
public class WifiDetails {
    public String ssid;
    public String bssid;
    public int signal;
    public long timestamp;

    @Override
    public String toString() {
        return "WifiDetails{ssid='" + ssid + "', bssid='" + bssid + "', signal=" + signal + ", timestamp=" + timestamp + "}";
    }
}
