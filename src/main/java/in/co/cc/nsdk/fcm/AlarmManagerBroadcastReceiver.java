package in.co.cc.nsdk.fcm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
        NLog.e(TAG + " :: Alarm Recieved! ............ YAAAY");

        int tempMsgId;
        String tempPayload;
        // Missing keys fall back to id 0 and an empty payload.
        tempMsgId = intent.getExtras().getInt("SCHEDULE_NOTIFICATION_ID", 0);
        tempPayload = intent.getExtras().getString("SCHEDULE_NOTIFICATION_PAYLOAD", "");

        Intent msgIntent = new Intent(context, SchedulePushService.class);
        msgIntent.putExtra("SCHEDULE_NOTIFICATION_ID", tempMsgId);
        msgIntent.putExtra("SCHEDULE_NOTIFICATION_PAYLOAD", tempPayload);

        context.startService(msgIntent);
		
	}

	public void SetAlarm(Context context) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.FALSE);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        // Fires at once and then every 5000 ms on wall-clock time, waking the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                5000, pi);

    }// end setAlarm

    public void CancelAlarm(Context context) {

        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(sender);

    }

    public void setOnetimeTimer(Context context, long timeToSetAlarm) {

        System.out.println("timeToSetAlarm in milliseconds = [" + timeToSetAlarm + "]");
        // Integer division truncates, so 150000 ms logs as 2 minutes.
        System.out.println("time left in minutes = [" + timeToSetAlarm / 60000 + "]");

        Intent myIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // A random request code normally gives each call its own PendingIntent, so a new timer
        // does not replace one still pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GeneralUtil.randomNumber(), myIntent, 0);

        // Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The trigger is an absolute wall-clock time: now plus the delay, so 60000 fires one
        // minute later.
        setExactAlarm(alarmManager, (System.currentTimeMillis() + timeToSetAlarm), pendingIntent);

    }

    @SuppressLint("NewApi")
    private void setExactAlarm(AlarmManager alarmManager1, long l, PendingIntent pendingIntent) {

        // Uses the most exact call the OS level offers: from M it fires exactly even in Doze, from
        // KitKat it fires exactly, and older versions use set, which is already exact there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmManager1.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, l, pendingIntent);
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            alarmManager1.setExact(AlarmManager.RTC_WAKEUP, l, pendingIntent);
        else
            alarmManager1.set(AlarmManager.RTC_WAKEUP, l, pendingIntent);

    }

	private String TAG = "AlarmManagerBroadcastReceiver";

	/**
	 * SetAlarm stores this extra with the value false.
	 */
	public static final String ONE_TIME = "onetime";

}
