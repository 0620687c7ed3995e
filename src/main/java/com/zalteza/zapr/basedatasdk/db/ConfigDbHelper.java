/*
 * Stores app configuration as typed key/value rows in one SQLite table and reads them back, behind
 * a single shared helper instance. Each value is saved as text together with the name of its
 * DATA_TYPE constant, and the modified_at column is filled by SQLite. The typed readers parse that
 * text: the opt methods fall back to a default, and the OrThrow methods raise an exception. Batch
 * methods merge lists of records, export every row into a Bundle, and remove rows by key list or
 * by key pattern. Each synchronized method gets the database from the helper and closes it before
 * returning, so the next call opens it again.
 */
package com.zalteza.zapr.basedatasdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;

import java.util.ArrayList;
import java.util.List;

public class ConfigDbHelper extends SQLiteOpenHelper {

    /**
     * The constants are package-visible so other classes in this package can build queries.
     * updateSettings and deleteAllDynamicFrequencies write the table and column names literally in
     * raw SQL, so renaming one of these also means editing those strings.
     */
    static final String TABLE_NAME = "z_config_settings_table";
    static final String COL_KEY_NAME = "key";
    static final String COL_VALUE = "value";
    static final String COL_TYPE = "data_type";
    static final String COL_MODIFIED_TIMESTAMP = "modified_at";
    private static final int DATABASE_VERSION = 1;
    private static final String DB_NAME = "z_config_db";
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static ConfigDbHelper INSTANCE;
    private final String TAG = "ConfigDbHelper";

    private ConfigDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Matching is exact and case-sensitive against the constant names. For example, "INT" gives
     * true, while "int", null and "" give false.
     */
    public static boolean doesEnumContainType(String myType) {
        boolean isContains = false;
        if (!TextUtils.isEmpty(myType)) {
            DATA_TYPE[] allTypes = DATA_TYPE.values();
            for (DATA_TYPE type : allTypes) {
                if (type.name().equals(myType)) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    /**
     * Double-checked locking creates the helper only on the first call. Only the context from that
     * first call is used; contexts passed on later calls are ignored.
     */
    public static ConfigDbHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ConfigDbHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigDbHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database and an upgrade both go through the same drop-and-create step.
        createUpgradeDb(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Because the table is dropped first, any version change throws away every stored setting
        // instead of migrating it.
        createUpgradeDb(sqLiteDatabase);
    }

    private void createUpgradeDb(SQLiteDatabase sqLiteDatabase) {
        try {
            String CREATE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            sqLiteDatabase.execSQL(CREATE_TABLE);
            // ON CONFLICT REPLACE makes an insert on an existing key delete the old row and write
            // a new one, which also resets modified_at. A plain update does not list modified_at,
            // so that column keeps the time the row was inserted.
            CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                    + " ("
                    + COL_KEY_NAME + " TEXT PRIMARY KEY, "
                    + COL_TYPE + " TEXT, "
                    + COL_VALUE + " TEXT, "
                    + COL_MODIFIED_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
                    + "UNIQUE (" + COL_KEY_NAME + ") ON CONFLICT REPLACE "
                    + ")";
            sqLiteDatabase.execSQL(CREATE_TABLE);
        } catch (SQLException exception) {
            // A failure here is only logged, so the helper can be left without a table. Every
            // later query would then fail and take its own error path.
            Log.printStackTrace(exception);
        }
    }

    /**
     * The put overloads turn the value into text with String.valueOf and tag it with the matching
     * type. For example, put("k", 1.5f) stores "1.5" tagged FLOAT.
     */
    public long put(String keyName, int value) {
        return insertOrUpdateRecord(DATA_TYPE.INT, keyName, String.valueOf(value));
    }

    public long put(String keyName, long value) {
        return insertOrUpdateRecord(DATA_TYPE.LONG, keyName, String.valueOf(value));
    }

    public long put(String keyName, float value) {
        return insertOrUpdateRecord(DATA_TYPE.FLOAT, keyName, String.valueOf(value));
    }

    public long put(String keyName, double value) {
        return insertOrUpdateRecord(DATA_TYPE.DOUBLE, keyName, String.valueOf(value));
    }

    public long put(String keyName, boolean value) {
        // Booleans are written as the literal text "true" or "false", which Boolean.parseBoolean
        // reads back.
        return insertOrUpdateRecord(DATA_TYPE.BOOLEAN, keyName, value ? "true" : "false");
    }

    public long put(String keyName, String value) {
        // An empty or null string can be stored, but every reader treats an empty value as absent.
        return insertOrUpdateRecord(DATA_TYPE.STRING, keyName, value);
    }

    /**
     * The default is returned when the key is missing, when its value is empty, or when parsing
     * fails. For example, a stored "abc" with default 7 returns 7. Each stored value is parsed by
     * the method that reads it, whatever type tag it was written with.
     */
    public int optInt(String keyName, int defaultValue) {
        int result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Integer.parseInt(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    public long optLong(String keyName, long defaultValue) {
        long result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Long.parseLong(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    public float optFloat(String keyName, float defaultValue) {
        float result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Float.parseFloat(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    public double optDouble(String keyName, double defaultValue) {
        double result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Double.parseDouble(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    public boolean optBoolean(String keyName, boolean defaultValue) {
        boolean result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                // Boolean.parseBoolean never throws. Any text other than "true", in any letter
                // case, reads as false and not as the default.
                result = Boolean.parseBoolean(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    public String optString(String keyName, String defaultValue) {
        String result = defaultValue;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = record.value;
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * A missing key or an empty value raises the checked NoSuchFieldException. Text that will not
     * parse raises the unchecked ClassCastException instead. For example, a stored "12.5" read
     * here parses with Integer.parseInt, fails, and ends in ClassCastException.
     */
    public int getIntOrThrow(String keyName) throws NoSuchFieldException {
        int result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Integer.parseInt(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    public long getLongOrThrow(String keyName) throws NoSuchFieldException {
        long result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Long.parseLong(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    public float getFloatOrThrow(String keyName) throws NoSuchFieldException {
        float result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Float.parseFloat(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    public double getDoubleOrThrow(String keyName) throws NoSuchFieldException {
        double result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = Double.parseDouble(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    public boolean getBooleanOrThrow(String keyName) throws NoSuchFieldException {
        boolean result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                // Because parseBoolean cannot fail, this method only throws when the value is
                // absent.
                result = Boolean.parseBoolean(record.value);
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    public String getStringOrThrow(String keyName) throws NoSuchFieldException {
        String result;
        ConfigDataRecord record = getRecordFromDb(keyName);
        if (record != null && !TextUtils.isEmpty(record.value)) {
            try {
                result = record.value;
            } catch (Exception e) {
                Log.printStackTrace(e);
                throw new ClassCastException("Invalid data-type of value for key " + keyName);
            }
        } else {
            throw new NoSuchFieldException("Value not found in DB for key " + keyName);
        }
        return result;
    }

    // insert or update the record of the given key
    private synchronized long insertOrUpdateRecord(DATA_TYPE type, String keyName, String value) {

        // The return value is -1 for an empty key or on any error. Otherwise it is the new row id
        // when inserting, or the number of rows changed (normally 1) when updating.
        long id = -1;
        try {
            if (!TextUtils.isEmpty(keyName)) {
                SQLiteDatabase dbHandle = getWritableDatabase();

                boolean isRecordAvailable = false;

                // This checks for the key first so that an existing row is updated in place, which
                // keeps its modified_at timestamp.
                Cursor cursor = dbHandle.query(TABLE_NAME, new String[]{COL_KEY_NAME}, COL_KEY_NAME + "=?",
                        new String[]{keyName}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String key = cursor.getString(cursor.getColumnIndex(COL_KEY_NAME));
                        isRecordAvailable = keyName.equalsIgnoreCase(key);
                    }
                    cursor.close();
                }

                ContentValues values = new ContentValues();
                values.put(ConfigDbHelper.COL_TYPE, type.name());
                values.put(ConfigDbHelper.COL_KEY_NAME, keyName);
                values.put(ConfigDbHelper.COL_VALUE, value);

                if (!isRecordAvailable) {
                    // CONFLICT_REPLACE covers the case where a row with this key exists even
                    // though the lookup above did not report it.
                    id = dbHandle.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    id = dbHandle.update(TABLE_NAME, values, COL_KEY_NAME + "=?",
                            new String[]{String.valueOf(keyName)});
                }

                dbHandle.close();

            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return id;
    }


    // get the record for the given key
    private synchronized ConfigDataRecord getRecordFromDb(String keyName) {
        // Returns null when the key has no row or when an error occurs. The key field is copied
        // from the argument, not read from the row.
        ConfigDataRecord logInfo = null;
        try {
            SQLiteDatabase dbHandle = getReadableDatabase();

            Cursor cursor = dbHandle.query(TABLE_NAME, null,
                    COL_KEY_NAME + "=?",
                    new String[]{keyName}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    logInfo = new ConfigDataRecord();
                    logInfo.key = keyName;
                    logInfo.value = cursor.getString(cursor.getColumnIndex(COL_VALUE));
                    logInfo.datatype = cursor.getString(cursor.getColumnIndex(COL_TYPE));
                    // modified_at is read as text in SQLite's CURRENT_TIMESTAMP format.
                    logInfo.timestamp = cursor.getString(cursor.getColumnIndex(COL_MODIFIED_TIMESTAMP));
                }
                cursor.close();
            }
            dbHandle.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return logInfo;
    }


    // Get all the data from the db
    public synchronized List<ConfigDataRecord> getAllRecords() {


        // Returns null, not an empty list, when the table has no rows or an error occurs, so
        // callers must check for null.
        List<ConfigDataRecord> logInfoList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            // Select All Query
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    logInfoList = new ArrayList<>();
                    do {
                        ConfigDataRecord accountHead = new ConfigDataRecord();
                        accountHead.key = cursor.getString(cursor.getColumnIndex(COL_KEY_NAME));
                        accountHead.value = cursor.getString(cursor.getColumnIndex(COL_VALUE));
                        accountHead.datatype = cursor.getString(cursor.getColumnIndex(COL_TYPE));
                        accountHead.timestamp = cursor.getString(cursor.getColumnIndex(COL_MODIFIED_TIMESTAMP));

                        logInfoList.add(accountHead);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return logInfoList;
    }

    // update the record of the given key
    public synchronized int updateRecord(DATA_TYPE type, String keyName, String value) {
        // This only updates an existing row and never inserts one. It returns 0 when the key is
        // absent and -1 on error.
        int id = -1;
        try {
            SQLiteDatabase dbHandle = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ConfigDbHelper.COL_TYPE, type.name());
            values.put(ConfigDbHelper.COL_KEY_NAME, keyName);
            values.put(ConfigDbHelper.COL_VALUE, value);

            id = dbHandle.update(TABLE_NAME, values, COL_KEY_NAME + " = ?",
                    new String[]{keyName});
            dbHandle.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return id;
    }

    // delete the record of the given key from db
    public synchronized boolean deleteRecordFromDb(String keyName) {
        // Returns true only when at least one row was removed. An empty key skips the database
        // entirely.
        boolean isDeleted = false;
        try {
            if (!TextUtils.isEmpty(keyName)) {
                SQLiteDatabase db = getWritableDatabase();
                isDeleted = db.delete(TABLE_NAME, COL_KEY_NAME + "=?",
                        new String[]{String.valueOf(keyName)}) > 0;
                db.close();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return isDeleted;
    }

    /**
     * Removes every row but keeps the table, so later puts work without recreating anything.
     */
    public synchronized void DELETE_ALL_RECORDS_FROM_DB() {
        try {
            SQLiteDatabase db = getWritableDatabase();

            db.delete(TABLE_NAME, null, null);

            db.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public synchronized Bundle getAllSettings() {
        // Only rows whose type tag matches a DATA_TYPE name get into the Bundle, under their key
        // and with their parsed type. Rows with other tags are skipped.
        Bundle bundle = new Bundle();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // A null type, or a value that fails to parse, throws out of the loop into
                        // the catch. The returned Bundle then holds only the rows read before that
                        // one.
                        String type = cursor.getString(cursor.getColumnIndex(COL_TYPE));
                        if (type.equals(DATA_TYPE.STRING.name())) {
                            bundle.putString(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), cursor.getString(cursor.getColumnIndex(COL_VALUE)));
                        } else if (type.equals(DATA_TYPE.INT.name())) {
                            bundle.putInt(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
                        } else if (type.equals(DATA_TYPE.FLOAT.name())) {
                            bundle.putFloat(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Float.parseFloat(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
                        } else if (type.equals(DATA_TYPE.LONG.name())) {
                            bundle.putLong(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Long.parseLong(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
                        } else if (type.equals(DATA_TYPE.DOUBLE.name())) {
                            bundle.putDouble(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Double.parseDouble(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
                        } else if (type.equals(DATA_TYPE.BOOLEAN.name())) {
                            bundle.putBoolean(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return bundle;
    }

    /**
     * Update all App settings in Batch.
     *
     * @param configDataSet Config metadata.
     */
    public synchronized void updateSettings(List<ConfigDataRecord> configDataSet) {
        // Does nothing for a null or empty list. Otherwise it looks up the existing keys, updates
        // those rows, and inserts the rest.
        if (configDataSet != null && configDataSet.size() > 0) {
            try {
                SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                StringBuilder stringBuilderForQuery = new StringBuilder();
                String[] keyArgs = new String[configDataSet.size()];
                // This builds one placeholder for each record, with commas between them. For three
                // records it gives "?, ?, ?", and keyArgs holds their keys in the same order.
                for (int i = 0; i < configDataSet.size(); i++) {
                    keyArgs[i] = configDataSet.get(i).key;
                    if (i == configDataSet.size() - 1) {
                        stringBuilderForQuery.append("?");
                    } else {
                        stringBuilderForQuery.append("?, ");
                    }
                }
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM z_config_settings_table WHERE key IN (" + stringBuilderForQuery.toString() + ");", keyArgs);
                List<String> keysAlreadyInDb = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(cursor.getColumnIndex(COL_KEY_NAME));
                        for (ConfigDataRecord configItem : configDataSet) {
                            // Each record whose key matches a row read from the database is
                            // updated, and its key is remembered so it is not inserted again
                            // below.
                            if (configItem.key.equals(key)) {
                                // item already exists
                                ContentValues values = new ContentValues();
                                values.put(ConfigDbHelper.COL_TYPE, configItem.datatype);
                                values.put(ConfigDbHelper.COL_KEY_NAME, configItem.key);
                                values.put(ConfigDbHelper.COL_VALUE, configItem.value);

                                sqLiteDatabase.update(ConfigDbHelper.TABLE_NAME, values, ConfigDbHelper.COL_KEY_NAME + " = ?",
                                        new String[]{key});
                                keysAlreadyInDb.add(configItem.key);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // For example, with records a, b and c, where only a is stored: a is updated,
                // keysAlreadyInDb becomes [a], and since 1 differs from 3, b and c are inserted.
                // When every key was found, the insert pass is skipped.
                if (keysAlreadyInDb.size() != configDataSet.size()) {
                    // new values to be inserted
                    for (ConfigDataRecord configItem : configDataSet) {
                        if (!keysAlreadyInDb.contains(configItem.key)) {
                            // new configDataSet value
                            ContentValues values = new ContentValues();
                            values.put(ConfigDbHelper.COL_TYPE, configItem.datatype);
                            values.put(ConfigDbHelper.COL_KEY_NAME, configItem.key);
                            values.put(ConfigDbHelper.COL_VALUE, configItem.value);

                            // The table's UNIQUE ON CONFLICT REPLACE rule means an insert of a key
                            // that is already present replaces that row instead of failing.
                            sqLiteDatabase.insert(ConfigDbHelper.TABLE_NAME, null, values);
                        }
                    }
                }
                sqLiteDatabase.close();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }

        }
    }

    /* delete the specific unique dynamic frequency params
     */
    public synchronized void deleteDynamicFrequency(String dynamic_freq_params) {
        Log.i(TAG, " deleteDynamicFrequency -- start ");
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // The argument is split into keys, and all matching rows are deleted in one statement.
            // For example, "k1, k2" gives the placeholders "?, ?" with arguments k1 and k2. When
            // no keys are found, nothing is deleted.
            List<String> keys = parseKeyList(dynamic_freq_params);
            if (!keys.isEmpty()) {
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < keys.size(); i++) {
                    placeholders.append(i == 0 ? "?" : ", ?");
                }
                sqLiteDatabase.delete(TABLE_NAME, COL_KEY_NAME + " IN (" + placeholders.toString() + ")",
                        keys.toArray(new String[0]));
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, " error in deleteDynamicFrequency ");
        }
    }

    // split a comma separated list of (optionally quoted) keys into its values
    private static List<String> parseKeyList(String list) {
        // A null input gives an empty list. Commas and whitespace between tokens are skipped.
        List<String> keys = new ArrayList<>();
        if (list == null) {
            return keys;
        }
        int i = 0;
        int n = list.length();
        while (i < n) {
            char c = list.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            // A quoted token runs to the matching closing quote, and a doubled quote inside it
            // stands for one quote character. For example, 'b''c' gives b'c. If the closing quote
            // is missing, the token takes the rest of the input.
            if (c == '\'' || c == '"') {
                i++;
                while (i < n) {
                    char ch = list.charAt(i);
                    if (ch == c) {
                        if (i + 1 < n && list.charAt(i + 1) == c) {
                            sb.append(c);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                // Quoted tokens are kept exactly as written, including inner spaces. Any
                // characters straight after the closing quote, up to the next comma or space,
                // start a new token. For example, 'x'y gives x and y.
                keys.add(sb.toString());
            } else {
                while (i < n && list.charAt(i) != ',') {
                    sb.append(list.charAt(i));
                    i++;
                }
                // An unquoted token runs up to the next comma and is trimmed, so "a b , c" gives
                // "a b" and "c".
                keys.add(sb.toString().trim());
            }
        }
        return keys;
    }

    /* delete all dynamic frequency params
     */
    public synchronized void deleteAllDynamicFrequencies() {
        Log.i(TAG, " deleteAllDynamicFrequency -- start ");
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // In LIKE, each underscore in the pattern matches any single character, and SQLite's
            // LIKE ignores ASCII case. So this removes every key containing the text around the
            // percent signs, under those matching rules.
            String query = "DELETE FROM z_config_settings_table WHERE key LIKE  '%dynamic_freq_%';";
            sqLiteDatabase.execSQL(query);
            sqLiteDatabase.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, " error in deleteAllDynamicFrequency ");
        }
    }

    /**
     * These names are what gets stored in the data_type column. doesEnumContainType and
     * getAllSettings compare stored text against them, so renaming a constant stops existing rows
     * from matching.
     */
    public enum DATA_TYPE {
        INT,
        STRING,
        FLOAT,
        LONG,
        DOUBLE,
        BOOLEAN
    }

    /**
     * A plain holder for one row. It is read from the database and also passed into
     * updateSettings, where datatype is written as given, without checking it against DATA_TYPE.
     */
    public static class ConfigDataRecord {
        public String key;
        public String value;
        public String datatype;
        public String timestamp;

        @Override
        public String toString() {
            return "ConfigDataRecord{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", datatype='" + datatype + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }

}
