/*
 * Handles uncaught exceptions for the whole process on behalf of one activity. It logs the
 * throwable, sends it to Crashlytics when enabled, turns the stack trace into text, starts the
 * "in.co.cc.nsdk.SendLogActivity" action with that text as the "logs" extra, and then kills the
 * process. The activity is held in a static field, so the constructor must run before prepareLogs
 * or reportLogs is called.
 */
package in.co.cc.nsdk;

import android.app.Activity;
import android.content.Intent;

import in.co.cc.nsdk.fabric.CrashlyticsManager;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static Activity mActivity;

	public ExceptionHandler(Activity activity) {
		mActivity = activity;
	}

	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();
		NLog.e("ExceptionHandler :: EXCE_HANDLER :: "+e.getMessage());
		System.out.println(e);
		// Logging and the report request must come before killProcess, because nothing after it
		// executes.
		prepareLogs(e);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}


	public static void reportLogs(String logs) {
        Intent i = new Intent();
		i.setAction("in.co.cc.nsdk.SendLogActivity");
		i.putExtra("logs", logs);
		mActivity.startActivity(i);
	}

	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	public static void prepareLogs(Throwable ex) {
		// Crashlytics is used only when the string resource enable_crashlytics reads exactly
		// "true".
		String enableCra = mActivity.getResources().getString(ViewUtil.getResId(mActivity, "enable_crashlytics", "string"));
		if(enableCra.equals("true")) {
			CrashlyticsManager.getInstance().logException(ex);
		}

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
        System.out.println("ExceptionHandler "+result.toString());
        NLog.e("ExceptionHandler :: "+result.toString());
		reportLogs(result.toString());
	}
}
