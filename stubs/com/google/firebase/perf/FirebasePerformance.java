/*
 * Stand-in for Firebase Performance Monitoring: holds whether performance collection is on (nothing is collected
 * or sent here).
 */
package com.google.firebase.perf;

public class FirebasePerformance {

    private static FirebasePerformance sInstance;
    private boolean collectionEnabled = true;

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        collectionEnabled = enable;
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
