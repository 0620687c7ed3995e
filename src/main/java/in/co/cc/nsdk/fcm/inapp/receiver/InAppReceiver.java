package in.co.cc.nsdk.fcm.inapp.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.inapp.InAppManager;
import in.co.cc.nsdk.fcm.inapp.InAppSQliteOpenHelper;
import in.co.cc.nsdk.fcm.payload.InAppPayload;
import in.co.cc.nsdk.utils.NLog;

/**
 * The in-app campaign alarms: "SetInApp" at display time shows the campaign over the game when it is on screen,
 * "deleteInApp" at the end of its time to live drops it.
 */
public class InAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        InAppPayload payload = intent.getParcelableExtra("payload");
        if (payload == null || intent.getAction() == null) {
            return;
        }
        NLog.e("InAppReceiver :: " + intent.getAction() + " " + payload.getMessageId());
        InAppSQliteOpenHelper sqLiteHelper = new InAppSQliteOpenHelper(context);
        if ("SetInApp".equals(intent.getAction())) {
            if (NAZARASDK.mActivity != null && !NAZARASDK.mActivity.isFinishing()) {
                InAppManager.getInstance().showDialog(NAZARASDK.mActivity, payload);
                ContentValues values = new ContentValues();
                values.put(InAppSQliteOpenHelper.IS_SHOWN, "true");
                sqLiteHelper.updatePayload(values, new String[]{payload.getMessageId()});
            }
        } else if ("deleteInApp".equals(intent.getAction())) {
            sqLiteHelper.deletePayload(payload.getMessageId());
        }
    }
}
