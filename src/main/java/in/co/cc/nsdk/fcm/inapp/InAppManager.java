/*
 * Turns incoming push data maps into in-app message records, stores them through
 * InAppSQliteOpenHelper, schedules AlarmManager broadcasts to InAppReceiver, and shows a stored
 * message's HTML page in a WebView dialog. showInAppCampaign validates the map and hands advanced
 * NOW or AT_DISPLAY_TIME messages to showInAppNow. showInAppNow fills an InAppPayload, derives its
 * session end time from the display time plus the TTL, and saves it. It then sets a show alarm for
 * AT_DISPLAY_TIME messages and an expiry alarm for every saved payload. isOnLaunch and
 * setAlarmAfterSave read the stored rows back and keep only those whose session has not ended. The
 * alarm methods read the static context that showInAppCampaign stores, so it must run first in the
 * process.
 */
package in.co.cc.nsdk.fcm.inapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import in.co.cc.nsdk.fcm.inapp.receiver.InAppReceiver;
import in.co.cc.nsdk.fcm.payload.InAppPayload;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/************************************************************************************************************
 * class To handle the In app data
 ***********************************************************************************************************/

public class InAppManager {
    /**
     * Single shared instance, created on the first getInstance call; showDialog refuses to run
     * until it exists.
     */
    private static InAppManager inAppInstance;
    /**
     * Context stored by showInAppCampaign; setAlarmManager and removeFromSqlite use it to reach
     * AlarmManager and build PendingIntents.
     */
    private static Context mContext;
    /**
     * Payload being built for the current campaign; each showInAppCampaign call replaces it, and
     * getInAppPayload hands out the latest one.
     */
    private InAppPayload mPayload = null;
    /**
     * Static dialog reached through inAppInstance in showDialog; each showDialog call replaces it
     * with a new Dialog.
     */
    public static Dialog dialog;
    /**
     * Database helper, recreated by showInAppCampaign and isOnLaunch; setAlarmAfterSave does
     * nothing while it is still null.
     */
    private InAppSQliteOpenHelper sqLiteHelper;
    private static String TAG = "InAppManager";


    /**
     * Returns the lazily created singleton; every later call gets the same instance.
     */
    public static InAppManager getInstance() {
        if (inAppInstance == null)
            inAppInstance = new InAppManager();
        return inAppInstance;
    }

    /**
     * called on any event for InApp campaign
     *
     * @param context
     * @param payload
     */
    public void showInAppCampaign(Context context, Map<String, String> payload) {
        // The required keys are read with getString, which throws when displayWhen, advanced or
        // type is absent; the catch below then swallows the error and nothing is stored.
        try {
            NLog.v("****************** Entering InAppCamapign **********************");
            mContext = context;
            sqLiteHelper = new InAppSQliteOpenHelper(mContext);
            // The map's entries become JSON fields, so each value is read back as the string the
            // push carried.
            JSONObject mPayloadJson = new JSONObject(payload);
            mPayload = new InAppPayload();

            //validate parameters
            String strDisplayWhen = mPayloadJson.getString("displayWhen");
            String strIsAdvanced = mPayloadJson.getString("advanced");
            String strType = mPayloadJson.getString("type");

            NLog.e(TAG + " :: strDisplayWhen: " + strDisplayWhen);
            NLog.e(TAG + " ::strIsAdvanced: " + strIsAdvanced);
            NLog.e(TAG + " ::strType: " + strType);

            // Only payloads whose advanced flag is the text true, in any case, and whose
            // displayWhen is NOW or AT_DISPLAY_TIME reach showInAppNow; for example advanced=TRUE
            // with displayWhen=now qualifies, while advanced=false never does.
            if (strIsAdvanced.equalsIgnoreCase("true")) {
                if (strDisplayWhen.equalsIgnoreCase("NOW") || strDisplayWhen.equalsIgnoreCase("AT_DISPLAY_TIME")) {
                    showInAppNow(payload);
                }
            } else {
                if (strDisplayWhen.equalsIgnoreCase("NOW")) {

                }
            }


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * prepare the NOW payload to be displayed
     *
     * @param payload
     */
    private void showInAppNow(Map<String, String> payload) {

        // Each known key is copied only when present, so an absent key leaves that field as the
        // fresh InAppPayload held it.
        try {
            JSONObject mPayloadJson = new JSONObject(payload);

            if (mPayloadJson.has("messageId")) {
                String strMessageId = mPayloadJson.getString("messageId");
                mPayload.setMessageId(strMessageId);
            }
            if (mPayloadJson.has("campaignId")) {
                String strCampaignId = mPayloadJson.getString("campaignId");
                mPayload.setCampaignId(strCampaignId);
            }

            //msgFrequency
            if (mPayloadJson.has("messageFrequency")) {
                String strMsgFrequency = mPayloadJson.getString("messageFrequency");
                mPayload.setMsgFrequency(strMsgFrequency);
            }
            if (mPayloadJson.has("triggerOn")) {
                String strTriggerOn = mPayloadJson.getString("triggerOn");
                mPayload.setTriggerOn(strTriggerOn);
            }
            if (mPayloadJson.has("variantId")) {
                String strVariantId = mPayloadJson.getString("variantId");
                mPayload.setVariantId(strVariantId);
            }
            if (mPayloadJson.has("ttl")) {
                String strTtl = mPayloadJson.getString("ttl");
                mPayload.setTtl(strTtl);
            }
            if (mPayloadJson.has("appId")) {
                String strAppId = mPayloadJson.getString("appId");
                mPayload.setAppId(strAppId);
            }
            if (mPayloadJson.has("displayTime")) {
                String strDisplayTime = mPayloadJson.getString("displayTime");
                mPayload.setDisplayTime(strDisplayTime);
            }
            if (mPayloadJson.has("displayWhen")) {
                String strDisplayWhen = mPayloadJson.getString("displayWhen");
                mPayload.setDisplayWhen(strDisplayWhen);
            }




            // Extract the key value pairs from payload
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                switch (entry.getKey()) {
                    case "advancedAttributes": {
                        try {
                            //Set Advanced Payload
                            JSONObject mAdvancedPayload = new JSONObject(entry.getValue());
                            if (mAdvancedPayload.has("htm")) {
                                String strHtmlUrl = mAdvancedPayload.getString("htm");
                                mPayload.setHtmlUrl(strHtmlUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // decoration has no handling and falls through to the empty default.
                    case "decoration": {

                    }

                    default://
                }

            }

            //store the session time
            mPayload.setSessionTime(createSession(mPayload));

            //store the payloadDate data
            Date payloadDate = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            String strPayloadDate = sdf.format(payloadDate);
            mPayload.setPayloadDate(strPayloadDate);
            // New rows start with is_shown set to the text false.
            mPayload.setIs_shown("false");

            NLog.e("Payload Date : " + strPayloadDate);


            //save data into SQlite
            sqLiteHelper.savePayload(mPayload);

            // Only AT_DISPLAY_TIME messages get a show alarm here; NOW messages get none, though
            // isOnLaunch can still return them while their session lasts.
            if (mPayload.getDisplayWhen().equalsIgnoreCase("AT_DISPLAY_TIME")) {
                setAlarmOnReceived(mPayload);
            }
            //set removal alarm
            removeFromSqlite(mPayload);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    /**
     * Null until showInAppCampaign first runs; after a campaign that did not reach showInAppNow it
     * is an unfilled InAppPayload.
     */
    public InAppPayload getInAppPayload() {
        return mPayload;
    }

    /**
     * Builds a WebView dialog for the payload's htm URL on the given activity, and a null payload
     * falls back to the fixed default URL. It returns early until getInstance has created the
     * singleton.
     */
    public void showDialog(final Activity activity, InAppPayload payload) {
        NLog.e(TAG + " :: ********* Entering showDialog ******* 111111");
        if (inAppInstance == null) {
            NLog.e(TAG + " :: inAppInstance is null... ");
            return;
        } else {
            NLog.e(TAG + " ::inAppInstance is not null... ");
        }

        String strUrl = "https://google.com";

        if (payload != null) {
            strUrl = payload.getHtmlUrl();
            NLog.e(TAG + " ::HTML url: " + strUrl);
        }
        InAppManager.inAppInstance.dialog = new Dialog(activity);

        // Transparent window background, so only the layout's own views and the page are visible.
        InAppManager.inAppInstance.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        InAppManager.inAppInstance.dialog.setContentView(ViewUtil.getResId(activity, "inapp_webview_screen", "layout"));

        // A back press cancels the dialog but a touch outside does not; the cancel listener
        // dismisses it if it is still showing.
        InAppManager.inAppInstance.dialog.setCanceledOnTouchOutside(false);
        InAppManager.inAppInstance.dialog.setCancelable(true);
        InAppManager.inAppInstance.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (InAppManager.inAppInstance.dialog.isShowing()) {
                    InAppManager.inAppInstance.dialog.dismiss();
                }
            }
        });

        String inAppWebViewUrl = strUrl;
        NLog.e(TAG + " :: ********* Entering showDialog ******* 2222222");
        // The layout and the WebView are looked up by the names inapp_webview_screen and
        // inapp_webView through ViewUtil.getResId.
        final WebView wvShowInappMessage = (WebView) InAppManager.inAppInstance.dialog.findViewById(ViewUtil.getResId(activity, "inapp_webView", "id"));

        // JavaScript runs in the page, but scripts cannot open windows by themselves, and multiple
        // windows are off, so the page stays in this single view.
        wvShowInappMessage.getSettings().setJavaScriptEnabled(true);
        wvShowInappMessage.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        wvShowInappMessage.getSettings().setSupportMultipleWindows(false);
        wvShowInappMessage.setBackgroundColor(0);
        wvShowInappMessage.loadUrl(inAppWebViewUrl);

        // Only the show call is posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NLog.e(TAG + " :: run: !!!!! !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! 11111111111111111");
                InAppManager.inAppInstance.dialog.show();
            }
        });
    }

    /**
     * called when msg arrived in onMessaged, get the set the alarm manager
     *
     * @param mPayload
     */
    private void setAlarmOnReceived(InAppPayload mPayload) {
        // Sets the show alarm only while the session end time is still ahead; NOW uses the current
        // time, and AT_DISPLAY_TIME uses today's clock time from displayTime.
        Long displayTime = (long) 0;

        // only while the session time has not passed yet
        if (checkTTL(mPayload.getSessionTime())) {
            if (mPayload.getDisplayWhen().equalsIgnoreCase("NOW")) {
                displayTime = System.currentTimeMillis();
            } else if (mPayload.getDisplayWhen().equalsIgnoreCase("AT_DISPLAY_TIME")) {
                displayTime = getMiliseconds(mPayload, "dd/MM/yy hh:mm a");
            }
            setAlarmManager(mPayload, displayTime);
        }

    }

    /**
     * update the alarm manager on app open
     */
    public void setAlarmAfterSave() {

        // Re-arms show alarms for every stored payload whose session has not ended, using the same
        // time rules as setAlarmOnReceived; it does nothing until showInAppCampaign or isOnLaunch
        // has created sqLiteHelper.
        Long displayTime = (long) 0;

        if (sqLiteHelper != null && sqLiteHelper.getPayloads().size() > 0) {
            List<InAppPayload> payload = sqLiteHelper.getPayloads();

            for (InAppPayload mPayload : payload) {
                // only while the session time has not passed yet
                if (checkTTL(mPayload.getSessionTime())) {
                    if (mPayload.getDisplayWhen().equalsIgnoreCase("NOW")) {
                        displayTime = System.currentTimeMillis();
                    } else if (mPayload.getDisplayWhen().equalsIgnoreCase("AT_DISPLAY_TIME")) {
                        displayTime = getMiliseconds(mPayload, "dd/MM/yy hh:mm a");
                    }

                    setAlarmManager(mPayload, displayTime);
                }

            }

        }
    }

    //set the time for processing InApp

    /**
     * create a alarm manager for the session time
     *
     * @param payload2
     * @param displayTime
     */
    private void setAlarmManager(InAppPayload payload2, Long displayTime) {
        // The request code is the last five digits of the session time, e.g. 1234567890123 gives
        // 90123, so the session time needs at least five digits. Payloads whose times share those
        // digits get matching PendingIntents, and the later alarm replaces the earlier one.
        String str = String.valueOf(payload2.getSessionTime());
        int unique_id = Integer.parseInt(str.substring(str.length() - 5, str.length()));

        IntentFilter settingsFilter = new IntentFilter();
        mContext.registerReceiver(new InAppReceiver(), settingsFilter);
        // Action SetInApp with the payload as a Parcelable extra under the key payload carries the
        // message to InAppReceiver.
        Intent intent = new Intent(mContext, InAppReceiver.class);
        intent.setAction("SetInApp");
        AlarmManager mAlramm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Bundle bundle = new Bundle();
        bundle.putParcelable("payload", payload2);
        intent.putExtras(bundle);

        // Flag 0 returns an existing matching PendingIntent unchanged, keeping its original
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                unique_id, intent, 0);

        // Picks the most exact alarm call the API level offers: exact and allowed while idle from
        // Marshmallow, exact from KitKat, otherwise plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlramm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, displayTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlramm.setExact(AlarmManager.RTC_WAKEUP, displayTime, pendingIntent);
        } else {
            mAlramm.set(AlarmManager.RTC_WAKEUP, displayTime, pendingIntent);
        }
    }


    /**
     * remove the entry from sqlite on expiry
     *
     * @param payload
     */
    private void removeFromSqlite(InAppPayload payload) {

        NLog.e(TAG + " :: ------------------------ Inside removeFromSqlite: ");
        // The expiry request code uses only the last four digits, e.g. 1234567890123 gives 0123,
        // parsed as 123; the deleteInApp action keeps this PendingIntent distinct from the show
        // alarm even when the codes coincide.
        String str = String.valueOf(payload.getSessionTime());
        NLog.e(TAG + " :: ------------------------ Inside removeFromSqlite: session :: " + str);
        int unique_id = Integer.parseInt(str.substring(str.length() - 4, str.length()));

        Intent intent = new Intent(mContext, InAppReceiver.class);
        intent.setAction("deleteInApp");
        AlarmManager mAlramm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Bundle bundle = new Bundle();
        bundle.putParcelable("payload", payload);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                unique_id, intent, 0);

        // Fires at the session end time, after which checkTTL treats the payload as expired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlramm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, payload.getSessionTime(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlramm.setExact(AlarmManager.RTC_WAKEUP, payload.getSessionTime(), pendingIntent);
        } else {
            mAlramm.set(AlarmManager.RTC_WAKEUP, payload.getSessionTime(), pendingIntent);
        }

    }


    /**
     * compute the session end time (display time plus TTL)
     *
     * @param mPayload
     * @return
     */
    public Long createSession(InAppPayload mPayload) {
        // Returns the session end in epoch milliseconds as the start time plus ttl seconds; with
        // NOW and ttl 3600 the end is now + 3600000, and AT_DISPLAY_TIME starts at today's
        // displayTime from getMiliseconds. Any other displayWhen gives 0, which checkTTL always
        // rejects.
        Long sessionTime = new Long(0);
        if (mPayload.getDisplayWhen().equalsIgnoreCase("NOW")) {
            sessionTime = System.currentTimeMillis() + (Integer.parseInt(mPayload.getTtl()) * 1000L);

        } else if (mPayload.getDisplayWhen().equalsIgnoreCase("AT_DISPLAY_TIME")) {
            sessionTime = getMiliseconds(mPayload, "dd/MM/yy hh:mm a") + (Integer.parseInt(mPayload.getTtl()) * 1000L);
        }
        return sessionTime;
    }

    /**
     * calculate the time in miliseconds of today's display time of the message
     *
     * @param mPayload
     * @param mLocalTime date pattern
     * @return
     */

    private Long getMiliseconds(InAppPayload mPayload, String mLocalTime) {
        // Builds today's instant for displayTime given as hours:minutes on a 12-hour clock; a
        // missing meridian defaults to PM and is written back into the payload.
        Long millis = 0L;

        Calendar calendar = Calendar.getInstance();
        String displayTime = mPayload.getDisplayTime().trim();
        int hour = Integer.parseInt(displayTime.substring(0, displayTime.indexOf(":")));
        int minutes = Integer.parseInt(displayTime.substring(displayTime.indexOf(":") + 1, displayTime.length()));


        // hour % 12 maps 12 to 0, so with PM the text 12:15 means a quarter past noon, and 9:30
        // means half past nine in the evening.
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        if (mPayload.getDisplayMeridian() == null) {
            mPayload.setDisplayMeridian("PM");
        }
        if (mPayload.getDisplayMeridian().equalsIgnoreCase("AM")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }
        // Formatting with the minute-level pattern and parsing back drops the milliseconds that
        // Calendar.getInstance carried, so the result lands exactly on the minute; a parse failure
        // leaves 0.
        String required_time = new SimpleDateFormat(mLocalTime, Locale.ENGLISH).format(calendar.getTime());
        try {
            Date date = new SimpleDateFormat(mLocalTime, Locale.ENGLISH).parse(required_time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }


    /**
     * check ttl is valid or not
     *
     * @param sessionTime
     * @return
     */
    private boolean checkTTL(Long sessionTime) {

        // Valid while sessionTime is nonzero and not before the current time; the end instant
        // itself still counts as valid.
        boolean isValid = false;

        if (sessionTime != 0) {
            // currentTime.before. sessionTime
            if (sessionTime.compareTo(System.currentTimeMillis()) >= 0) {
                isValid = true;
            }
        }

        NLog.e(TAG + " :: checkTTL: for -Now- is : " + isValid);
        return isValid;
    }

    /**
     * check ttl is valid or not
     *
     * @param mStartTime
     * @param sessionTime
     * @return
     */
    private boolean checkTTL(Long mStartTime, Long sessionTime) {

        // Valid only inside the closed window from mStartTime to sessionTime; with a start of 9:30
        // PM and an end of 10:30 PM, 9:29 fails and 9:30 through 10:30 pass.
        boolean isValid = false;

        if (sessionTime != 0) {
            // currentTime.before. sessionTime && currentTime. after startTime
            if (sessionTime.compareTo(System.currentTimeMillis()) >= 0 && mStartTime.compareTo(System.currentTimeMillis()) <= 0) {
                isValid = true;
            }
        }

        NLog.e(TAG + " :: checkTTL: for -Display At- is : " + isValid);
        return isValid;
    }


    /**
     * Returns stored payloads triggered ON_APP_LAUNCH that are due now: NOW ones while their
     * session lasts, and AT_DISPLAY_TIME ones between today's display time and their session end.
     * It also replaces sqLiteHelper, which lets setAlarmAfterSave run afterward.
     */
    public List<InAppPayload> isOnLaunch(Context mContext) {
        NLog.e(TAG + " :: isOnLaunch: Execute");
        sqLiteHelper = new InAppSQliteOpenHelper(mContext);
        List<InAppPayload> validPayload = new ArrayList<>();
        List<InAppPayload> payloads = sqLiteHelper.getPayloads();

        // payloads triggered on app launch, added to the list if their TTL is valid

        for (InAppPayload mPayload : payloads) {
            if (mPayload.getTriggerOn().equalsIgnoreCase("ON_APP_LAUNCH")) {
                if (mPayload.getDisplayWhen().equalsIgnoreCase("NOW")) {
                    if (checkTTL(mPayload.getSessionTime())) {
                        validPayload.add(mPayload);
                        NLog.e(TAG + " :: isOnLaunch: found --Now-- Payload");
                    }
                } else if (mPayload.getDisplayWhen().equalsIgnoreCase("AT_DISPLAY_TIME")) {
                    if (checkTTL(getMiliseconds(mPayload, "dd/MM/yy hh:mm a"), mPayload.getSessionTime())) {
                        validPayload.add(mPayload);
                        NLog.e(TAG + " :: isOnLaunch: found --Display At time-- Payload");
                    }
                }
            }
        }

        return validPayload;

    }

    /**
     * Returns the current time cut down to the fields the pattern keeps, e.g. dd/MM/yy yields the
     * start of today; on a parse failure it returns the current time without that rounding.
     */
    public static Date getCurrentDay(String pattern) {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String todayString = sdf.format(today);
        NLog.e(TAG + " :: getCurrentDay: String " + todayString);

        Date date = new Date();
        try {
            date = new SimpleDateFormat(pattern).parse(todayString);
            NLog.e(TAG + " :: getCurrentDay: Date " + date.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Parses a dd/MM/yy string such as the stored payloadDate; null gives null, and an unparsable
     * string gives the current time instead.
     */
    public static Date stringToDate(String day) {
        Date date = new Date();
        if (day == null)
            return null;
        try {
            date = new SimpleDateFormat("dd/MM/yy").parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


}
