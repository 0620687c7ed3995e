package com.talvonix.android;

/**
 * The activities open at one moment, oldest first, as "First$Second$Third": one step of the app's flow.
 */
class ActivityStack {
    String names = "";
    long timestamp;
}
