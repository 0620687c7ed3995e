/* Stand-in for Firebase Crash Reporting: keeps the reports of this process. */
package com.google.firebase.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrash {

    private static final List<Throwable> reports = new ArrayList<>();

    public static synchronized void report(Throwable throwable) {
        reports.add(throwable);
        Log.e("FirebaseCrash", "reported", throwable);
    }

    public static synchronized List<Throwable> getReports() {
        return new ArrayList<>(reports);
    }
}
