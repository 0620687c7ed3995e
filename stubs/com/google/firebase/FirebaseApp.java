/* Stand-in for Firebase's FirebaseApp: the default app, set up from the first application context handed to Firebase (initializeApp or FirebaseAnalytics.getInstance). */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static FirebaseApp sDefault;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public String getName() {
        return DEFAULT_APP_NAME;
    }

    public Context getApplicationContext() {
        return context;
    }
}
