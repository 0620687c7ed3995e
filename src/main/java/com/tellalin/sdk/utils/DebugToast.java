package com.tellalin.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.tellalin.sdk.debugging.Logger;

/** Messages shown to the developer while debugging is on. */
public final class DebugToast {

    private DebugToast() {
    }

    public static void show(final Context context, final String message) {
        Logger.d(message);
        if (!Logger.getShouldLog() || context == null) {
            return;
        }
        StringUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    public static void showAlert(Context context, String message) {
        Logger.e(message);
        if (Logger.getShouldLog() && context != null) {
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
