/*
 * Exposes typed configuration key/value records from an SQLite store through a ContentProvider,
 * and gives callers a static helper that reads them back into a Bundle. The provider's authority
 * is found at runtime by looking up this class among the app's declared providers. That authority
 * is cached in static fields and feeds both the UriMatcher built in onCreate and the content URI
 * handed to callers. Writes pass values as strings with a data_type tag, convert them by that tag
 * and hand them to ConfigDbHelper. Reads return raw rows that the static helper converts back into
 * typed Bundle entries.
 */
package com.zalteza.zapr.basedatasdk.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;

public class ConfigContentProvider extends ContentProvider {
    private static final String TAG = "ConfigContentProvider";
    private static final String CONTENT_PREFIX = "content://";
    private static final String CONTENT_DATA_TYPE = "config";
    public static final int URI_MATCH_CONFIG_RECORDS = 1;
    public static final int URI_MATCH_CONFIG_RECORD = 2;
    public static final String CONFIG_CONTRACT_COLUMN_KEY = "key";
    public static final String CONFIG_CONTRACT_COLUMN_VALUE = "value";
    public static final String CONFIG_CONTRACT_COLUMN_DATATYPE = "data_type";
    public static final String CONFIG_CONTRACT_DATATYPE_STRING = "STRING";
    public static final String CONFIG_CONTRACT_DATATYPE_INT = "INT";
    public static final String CONFIG_CONTRACT_DATATYPE_FLOAT = "FLOAT";
    public static final String CONFIG_CONTRACT_DATATYPE_LONG = "LONG";
    public static final String CONFIG_CONTRACT_DATATYPE_DOUBLE = "DOUBLE";
    public static final String CONFIG_CONTRACT_DATATYPE_BOOLEAN = "BOOLEAN";
    private Context mAppContext;
    private ConfigDbHelper mDbHelper;
    private UriMatcher uriMatcher = null;
    /**
     * Shared by every caller of getContentUri; stays null until an authority has been found, so a
     * failed lookup is retried on the next call.
     */
    private static Uri mCachedUri;
    /**
     * Filled by getContentProviderAuthority and reused by onCreate and getContentUri, so the
     * package lookup runs only until it first succeeds.
     */
    private static String mCachedAuthority;
    private static final String DUMMY_AUTHORITY = ConfigContentProvider.class.getCanonicalName();
    /**
     * When set, a failed package lookup falls back to DUMMY_AUTHORITY instead of leaving the
     * authority empty.
     */
    static boolean isUnitTesting;

    public static synchronized Uri getContentUri(Context context) {
        if (mCachedUri == null && context != null) {
            try {
                if (TextUtils.isEmpty(mCachedAuthority)) {
                    mCachedAuthority = getContentProviderAuthority(context);
                }
                if (!TextUtils.isEmpty(mCachedAuthority)) {
                    mCachedUri = Uri.parse(CONTENT_PREFIX + mCachedAuthority + "/" +
                        CONTENT_DATA_TYPE);
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return mCachedUri;
    }

    /**
     * Scans the providers declared in this app's manifest for an entry whose class name equals
     * this class, ignoring case. The loop does not stop at a hit, so the last match wins. If
     * nothing matches, the result stays null or empty.
     */
    private static synchronized String getContentProviderAuthority(Context context) {
        if (TextUtils.isEmpty(mCachedAuthority)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), PackageManager.GET_PROVIDERS);
                if (packageInfo != null && packageInfo.providers != null && packageInfo
                    .providers.length > 0) {
                    for (int i = 0; i < packageInfo.providers.length; i++) {
                        ProviderInfo providerInfo = packageInfo.providers[i];
                        if (ConfigContentProvider.class.getCanonicalName()
                            .equalsIgnoreCase(providerInfo.name)) {
                            mCachedAuthority = providerInfo.authority;
                        }
                    }
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
                if (isUnitTesting) {
                    mCachedAuthority = DUMMY_AUTHORITY;
                }

            }
        }
        return mCachedAuthority;
    }

    /**
     * Returning false when there is no context leaves mDbHelper null, and insert, query, update
     * and delete then return empty results instead of touching the database.
     */
    @Override
    public boolean onCreate() {
        Log.v(TAG, " Initializing.");
        if (getContext() != null) {
            mAppContext = getContext().getApplicationContext();
            mDbHelper = ConfigDbHelper.getInstance(getContext());
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String authority = getContentProviderAuthority(mAppContext);
            // The pattern with an ID segment (config/5) maps to URI_MATCH_CONFIG_RECORDS and the
            // bare path (config) maps to URI_MATCH_CONFIG_RECORD; delete, getType and query depend
            // on this exact pairing.
            uriMatcher.addURI(authority, CONTENT_DATA_TYPE + "/#", ConfigContentProvider
                .URI_MATCH_CONFIG_RECORDS);
            uriMatcher.addURI(authority, CONTENT_DATA_TYPE, ConfigContentProvider
                .URI_MATCH_CONFIG_RECORD);
            return true;
        }
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, " Insert.");
        Uri ret = null;
        try {
            // All three columns must be present and non-empty. Otherwise nothing is written and
            // null is returned.
            if (mDbHelper != null && values != null && values.containsKey
                (CONFIG_CONTRACT_COLUMN_KEY) && values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE)
                && values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE)) {
                String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty
                    (dataType)) {
                    long insertFlag;
                    // The tag is upper-cased, so "int" and "INT" both take the integer branch.
                    // Unknown tags fall through to plain string storage. A value that does not
                    // parse, such as "abc" tagged INT, throws, and the catch below turns that into
                    // a null result. Boolean.parseBoolean never throws and maps anything other
                    // than a case-insensitive "true" to false.
                    switch (dataType.toUpperCase()) {
                        case CONFIG_CONTRACT_DATATYPE_INT:
                            insertFlag = mDbHelper.put(key, Integer.parseInt(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_FLOAT:
                            insertFlag = mDbHelper.put(key, Float.parseFloat(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_LONG:
                            insertFlag = mDbHelper.put(key, Long.parseLong(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                            insertFlag = mDbHelper.put(key, Double.parseDouble(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                            insertFlag = mDbHelper.put(key, Boolean.parseBoolean(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_STRING:
                        default:
                            insertFlag = mDbHelper.put(key, value);
                            break;
                    }
                    if (insertFlag > 0 && getContext() != null && getContentUri(mAppContext) != 
                        null) {
                        ret = ContentUris.withAppendedId(getContentUri
                            (mAppContext), insertFlag);
                        getContext().getContentResolver().notifyChange(ret, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return ret;
    }


    /**
     * Only a URI with an ID segment is accepted, but the ID itself is ignored: each entry of
     * selectionArgs is deleted as a key, and the count says how many of those deletions reported
     * success. The selection string is not used.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, " Delete.");
        int deletedRecordsCount = 0;
        int match = uriMatcher.match(uri);
        if (mDbHelper != null && ConfigContentProvider.URI_MATCH_CONFIG_RECORDS == match &&
            selectionArgs != null && selectionArgs.length > 0) {
            for (String key : selectionArgs) {
                if (mDbHelper.deleteRecordFromDb(key)) {
                    deletedRecordsCount++;
                }
            }
        }
        return deletedRecordsCount;
    }

    @Override
    public String getType(Uri uri) {
        Log.v(TAG, " Get Type.");
        // An unmatched URI throws instead of returning null, unlike the other operations, which
        // fail quietly.
        switch (uriMatcher.match(uri)) {
            case ConfigContentProvider.URI_MATCH_CONFIG_RECORDS:
                return "vnd.android.cursor.dir/" + CONTENT_DATA_TYPE + ".records";
            case ConfigContentProvider.URI_MATCH_CONFIG_RECORD:
                return "vnd.android.cursor.item/" + CONTENT_DATA_TYPE + ".record";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Only the bare config URI is served; an ID URI returns a null cursor. The selection parameter
     * is ignored and the WHERE clause is rebuilt from selectionArgs alone, so null or empty args
     * give no WHERE clause and every row of the table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        Log.v(TAG, " Query.");
        Cursor cursor = null;
        try {
            if (mDbHelper != null) {
                SQLiteDatabase db = mDbHelper.getReadableDatabase();
                if (uriMatcher.match(uri) == ConfigContentProvider.URI_MATCH_CONFIG_RECORD) {
                    cursor = db.query("z_config_settings_table", 
                            null, buildKeySelection(selectionArgs), selectionArgs, null, null,
                            null);
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * Produces one placeholder per key, so three keys give "key IN (?,?,?)". This keeps the
     * placeholder count equal to the argument count passed alongside it, and it returns null for
     * null or empty input.
     */
    private static String buildKeySelection(String[] keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(CONFIG_CONTRACT_COLUMN_KEY).append(" IN (");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.append(')').toString();
    }

    /**
     * Unlike insert, the type tag is checked against the ConfigDbHelper.DATA_TYPE enum and
     * converted with valueOf, which matches case-sensitively. Rows are addressed by the key inside
     * values, and selection and selectionArgs are ignored.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, " Update.");
        int count = 0;
        try {
            if (mDbHelper != null && uri != null && values != null && values.containsKey
                (CONFIG_CONTRACT_COLUMN_KEY) && values.containsKey
                (CONFIG_CONTRACT_COLUMN_VALUE) && values.containsKey
                (CONFIG_CONTRACT_COLUMN_DATATYPE)) {
                String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                String type = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty
                    (type) && ConfigDbHelper.doesEnumContainType(type)) {
                    count = mDbHelper.updateRecord(ConfigDbHelper.DATA_TYPE.valueOf(type), key,
                            value);
                    // Observers are notified on the caller's URI rather than an ID URI, and only
                    // when at least one row changed.
                    if (count > 0 && getContext() != null) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return count;
    }

    /**
     * Queries this app's provider for the given keys and converts each row into a typed Bundle
     * entry under its key. It returns null when the inputs are missing, the URI cannot be
     * resolved, no rows come back or an error occurs.
     */
    public static Bundle getRecordsFromConfigContentProvider(Context context, ContentResolver 
        contentResolver, String[] selectionArgs) {
        Bundle bundle = null;
        if (contentResolver != null && selectionArgs != null && selectionArgs.length > 0 &&
            getContentUri(context) != null) {
            try {
                // The provider ignores the "key=?" selection and builds its own IN clause from
                // selectionArgs, so several keys can be requested in one call.
                Cursor cursor = contentResolver.query(getContentUri(context), null, "key=?", 
                        selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    bundle = new Bundle();
                    do {
                        String key = cursor.getString(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_KEY));
                        String type = cursor.getString(cursor.getColumnIndex
                            (CONFIG_CONTRACT_COLUMN_DATATYPE));
                        if (type != null) {
                            // Unlike insert, this switch compares the stored tag case-sensitively,
                            // so any tag other than the exact upper-case names is returned as a
                            // string.
                            switch (type) {
                                case CONFIG_CONTRACT_DATATYPE_INT:
                                    bundle.putInt(key, cursor.getInt(cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_FLOAT:
                                    bundle.putFloat(key, cursor.getFloat(cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_LONG:
                                    bundle.putLong(key, cursor.getLong(cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                                    bundle.putDouble(key, cursor.getDouble(cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                                    // Booleans are read back as text and parsed, so only a stored
                                    // "true" in any letter case becomes true.
                                    bundle.putBoolean(key, Boolean.parseBoolean(cursor.getString
                                            (cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)).toLowerCase()));
                                    break;
                                default:
                                    bundle.putString(key, cursor.getString(cursor.getColumnIndex
                                            (CONFIG_CONTRACT_COLUMN_VALUE)));
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed on the normal path, including when it was empty.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while getting records from content provider");
                Log.printStackTrace(e);
            }
        }
        return bundle;
    }
}
