/*
 * Keeps in-app message records in a single payloads table of the nsdkDB database, with an
 * autoincrement id and TEXT columns for the rest. savePayload always inserts a new row, and
 * getPayloads and getPayload map rows back into InAppPayload objects. updatePayload and
 * deletePayload match rows by message_id, so every row sharing a message id is affected. The
 * session time is stored as text and read back with Long.parseLong. campaignId, variantId, appId
 * and the display meridian are never written, so payloads read back lack them.
 */
package in.co.cc.nsdk.fcm.inapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.cc.nsdk.fcm.payload.InAppPayload;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************************************************
 * class To helper db stuffs
 *****************************************************************************************************************/

public class InAppSQliteOpenHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "nsdkDB";
    // Payload table name
    private static final String TABLE_PAYLOAD = "payloads";
    // Payload Table Columns names
    public static final String KEY_ID = "id";
    /**
     * savePayload fills neither send_type nor start_date, and neither reader maps them.
     */
    public static final String SEND_TYPE = "send_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String DISPLAY_WHEN = "display_when";
    public static final String START_TIME = "start_time";
    public static final String START_DATE = "start_date";
    public static final String TIME_TO_LIVE = "ttl";
    public static final String TRIGGER_WHEN = "trigger_when";
    public static final String MESSAGE_FREQUENCY = "message_frequency";
    public static final String DISPLAY_HTML = "htm";
    public static final String SESSION_TIME = "session_time";
    public static final String PAYLOAD_DATE = "payload_date";
    public static final String IS_SHOWN = "is_shown";

    private Context mContext;



    public InAppSQliteOpenHelper(Context context) {
        // The database named nsdkDB is opened, or created through onCreate, on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is TEXT, so numbers such as the session time are kept as text.
        String CREATE_TABLE_PAYLOADS = "CREATE TABLE " + TABLE_PAYLOAD + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SEND_TYPE + " TEXT," + MESSAGE_ID + " TEXT,"
                + DISPLAY_WHEN + " TEXT," + START_TIME + " TEXT," + START_DATE + " TEXT,"
                + TIME_TO_LIVE + " TEXT," + TRIGGER_WHEN + " TEXT," + MESSAGE_FREQUENCY + " TEXT,"
                + DISPLAY_HTML + " TEXT," + SESSION_TIME + " TEXT," + PAYLOAD_DATE + " TEXT," + IS_SHOWN + " TEXT" + ")";
        NLog.e(TAG + "::table query :" + CREATE_TABLE_PAYLOADS);
        db.execSQL(CREATE_TABLE_PAYLOADS);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYLOAD);
        // Drops and recreates the table, so stored payloads do not survive a change of
        // DATABASE_VERSION.
        onCreate(db);

    }

    // Adding new payload
    public void savePayload(InAppPayload payload) {
        NLog.e(TAG + " :: savePayload: Called");
        // Each call inserts a fresh row, even for a message id already stored, and the database is
        // closed after the insert.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        /**
         * values Display when, display time, TTL, message-id,
         */
        values.put(DISPLAY_WHEN, payload.getDisplayWhen());
        values.put(START_TIME, payload.getDisplayTime());
        values.put(MESSAGE_ID, payload.getMessageId());
        values.put(TIME_TO_LIVE, payload.getTtl());
        NLog.e(TAG + " ::trigger-savePayload: " + payload.getTriggerOn());
        values.put(TRIGGER_WHEN, payload.getTriggerOn());
        values.put(MESSAGE_FREQUENCY, payload.getMsgFrequency());
        //set session time
        values.put(SESSION_TIME, payload.getSessionTime());
        values.put(DISPLAY_HTML, payload.getHtmlUrl());
        values.put(PAYLOAD_DATE, payload.getPayloadDate());
        //save is shown flag
        values.put(IS_SHOWN, payload.getIs_shown());

        // Inserting Row
        Long id = db.insert(TABLE_PAYLOAD, null, values);
        // insert returns the new row id, or -1 when the insert fails.
        NLog.e(TAG + " :: saved payload :saved on " + id);
        db.close(); // Closing database connection
    }

    /**
     * Applies the given values to every row whose message_id equals where[0]; where must hold
     * exactly one argument for the single placeholder.
     */
    public void updatePayload(ContentValues values, String[] where) {
        NLog.e(TAG + " :: savePayload: Called");
        SQLiteDatabase db = this.getWritableDatabase();
        int num = db.update(TABLE_PAYLOAD, values, MESSAGE_ID + "=?", where);
        NLog.e(TAG + " :: Update payload :Updated " + num + "Records");
        db.close(); // Closing database connection

    }

    // Getting single payload
    public InAppPayload getPayload() {
        NLog.e(TAG + " :: getPayload: Called");
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads only the first row of an unordered query, and returns null when the table is empty
        // or the cursor is null.
        Cursor cursor = db.query(TABLE_PAYLOAD, null, null, null, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        InAppPayload payload = new InAppPayload();
        payload.setKeyId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        payload.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
        payload.setDisplayWhen(cursor.getString(cursor.getColumnIndex(DISPLAY_WHEN)));
        payload.setDisplayTime(cursor.getString(cursor.getColumnIndex(START_TIME)));
        payload.setTtl(cursor.getString(cursor.getColumnIndex(TIME_TO_LIVE)));
        payload.setTriggerOn(cursor.getString(cursor.getColumnIndex(TRIGGER_WHEN)));
        payload.setMsgFrequency(cursor.getString(cursor.getColumnIndex(MESSAGE_FREQUENCY)));
        payload.setHtmlUrl(cursor.getString(cursor.getColumnIndex(DISPLAY_HTML)));
        // session_time is parsed from its stored text back into epoch milliseconds.
        payload.setSessionTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(SESSION_TIME))));
        payload.setPayloadDate(cursor.getString(cursor.getColumnIndex(PAYLOAD_DATE)));
        payload.setIs_shown(cursor.getString(cursor.getColumnIndex(IS_SHOWN)));
        return payload;
    }

    // Getting all payloads
    public List<InAppPayload> getPayloads() {
        NLog.e(TAG + " :: getPayloads: called");
        List<InAppPayload> payloadList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAYLOAD;

        // Loads every row, in cursor order, into a new list; an empty table yields an empty list,
        // never null.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                InAppPayload payload = new InAppPayload();
                payload.setKeyId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                payload.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
                payload.setDisplayWhen(cursor.getString(cursor.getColumnIndex(DISPLAY_WHEN)));
                payload.setDisplayTime(cursor.getString(cursor.getColumnIndex(START_TIME)));
                payload.setTtl(cursor.getString(cursor.getColumnIndex(TIME_TO_LIVE)));
                payload.setTriggerOn(cursor.getString(cursor.getColumnIndex(TRIGGER_WHEN)));
                payload.setMsgFrequency(cursor.getString(cursor.getColumnIndex(MESSAGE_FREQUENCY)));
                payload.setHtmlUrl(cursor.getString(cursor.getColumnIndex(DISPLAY_HTML)));
                payload.setSessionTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(SESSION_TIME))));
                payload.setPayloadDate(cursor.getString(cursor.getColumnIndex(PAYLOAD_DATE)));
                payload.setIs_shown(cursor.getString(cursor.getColumnIndex(IS_SHOWN)));
                // Adding payload to list
                payloadList.add(payload);
            } while (cursor.moveToNext());
        }

        // return payload list
        return payloadList;
    }

    /**
     * Deletes every row with this message id and returns how many were removed; a null database or
     * an exception yields 0.
     */
    public int deletePayload(String messageId) {
        NLog.e(TAG + " :: deletePayload: called");
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        try {
            return db.delete(TABLE_PAYLOAD, MESSAGE_ID + "=?",
                    new String[]{messageId});
        } catch (Throwable tr) {
            tr.printStackTrace();
            NLog.e("SdkSQLiteHelper :: unable to delete entry " + messageId);
        }
        return 0;
    }

    /**
     * Tag prefixed to this helper's log lines.
     */
    private static String TAG = "SQliteopenHelper";
}
