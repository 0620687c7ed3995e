package com.zalteza.zapr.basesdk.event.eventutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.DatabaseManagerContract.BaseConfigRecordEntry;

/**
 * The base SDK's own database: the zapr_base_config key/value table behind BaseConfigContentProvider.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "zapr_base_db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseManager sInstance;

    public enum DATA_TYPE {
        INT, STRING, FLOAT, LONG, DOUBLE, BOOLEAN
    }

    private DatabaseManager(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static boolean doesEnumContainType(String type) {
        for (DATA_TYPE dataType : DATA_TYPE.values()) {
            if (dataType.name().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG + " ("
                + BaseConfigRecordEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BaseConfigRecordEntry.COL_KEY_NAME + " TEXT UNIQUE ON CONFLICT REPLACE, "
                + BaseConfigRecordEntry.COL_TYPE + " TEXT, "
                + BaseConfigRecordEntry.COL_VALUE + " TEXT, "
                + BaseConfigRecordEntry.COL_MODIFIED_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG);
        onCreate(db);
    }

    public long put(String key, int value) {
        return insertRecord(DATA_TYPE.INT, key, String.valueOf(value));
    }

    public long put(String key, long value) {
        return insertRecord(DATA_TYPE.LONG, key, String.valueOf(value));
    }

    public long put(String key, float value) {
        return insertRecord(DATA_TYPE.FLOAT, key, String.valueOf(value));
    }

    public long put(String key, double value) {
        return insertRecord(DATA_TYPE.DOUBLE, key, String.valueOf(value));
    }

    public long put(String key, boolean value) {
        return insertRecord(DATA_TYPE.BOOLEAN, key, String.valueOf(value));
    }

    public long put(String key, String value) {
        return insertRecord(DATA_TYPE.STRING, key, value);
    }

    private synchronized long insertRecord(DATA_TYPE type, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        try {
            return getWritableDatabase().insertWithOnConflict(BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG, null,
                    values(type, key, value), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.printStackTrace(e);
            return -1;
        }
    }

    public synchronized int updateBaseConfigRecord(DATA_TYPE type, String key, String value) {
        try {
            return getWritableDatabase().update(BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG, values(type, key, value),
                    BaseConfigRecordEntry.COL_KEY_NAME + "=?", new String[]{key});
        } catch (Exception e) {
            Log.printStackTrace(e);
            return -1;
        }
    }

    public synchronized boolean deleteBaseConfigRecordFromDb(String key) {
        try {
            return !TextUtils.isEmpty(key) && getWritableDatabase().delete(BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG,
                    BaseConfigRecordEntry.COL_KEY_NAME + "=?", new String[]{key}) > 0;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return false;
        }
    }

    private static ContentValues values(DATA_TYPE type, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(BaseConfigRecordEntry.COL_TYPE, type.name());
        values.put(BaseConfigRecordEntry.COL_KEY_NAME, key);
        values.put(BaseConfigRecordEntry.COL_VALUE, value);
        return values;
    }
}
