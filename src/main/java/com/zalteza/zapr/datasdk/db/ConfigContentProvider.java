/*
 * Exposes a key/value configuration store, kept by ConfigDbHelper, through a ContentProvider under
 * a "config" path. The provider's authority is found once by matching this class's name among the
 * providers declared in the app's own package. It is cached statically and used both to build the
 * content URI that callers query and to register the two URI patterns in onCreate. Insert and
 * update take key, value and data type as strings, convert the value by type, write it through the
 * helper and notify observers on success. getRecordsFromConfigContentProvider queries the provider
 * for a list of keys and rebuilds the typed values into a Bundle.
 */
package com.zalteza.zapr.datasdk.db;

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
    // Constants
    public static final String CONFIG_CONTRACT_COLUMN_KEY = "key";
    public static final String CONFIG_CONTRACT_COLUMN_VALUE = "value";
    public static final String CONFIG_CONTRACT_COLUMN_DATATYPE = "data_type";
    public static final String CONFIG_CONTRACT_DATATYPE_INT = "INT";
    public static final String CONFIG_CONTRACT_DATATYPE_LONG = "LONG";
    public static final String CONFIG_CONTRACT_DATATYPE_FLOAT = "FLOAT";
    public static final String CONFIG_CONTRACT_DATATYPE_DOUBLE = "DOUBLE";
    public static final String CONFIG_CONTRACT_DATATYPE_BOOLEAN = "BOOLEAN";
    public static final String CONFIG_CONTRACT_DATATYPE_STRING = "STRING";
    /**
     * Match code for the collection path "config"; URI_MATCH_CONFIG_RECORD is for
     * "config/<number>".
     */
    public static final int URI_MATCH_CONFIG_RECORDS = 1;
    public static final int URI_MATCH_CONFIG_RECORD = 2;
    private static final String TAG = "ConfigContentProvider";
    private static final String CONTENT_DATA_TYPE = "config";
    private static final String CONTENT_PREFIX = "content://";
    /**
     * Used as the authority only when the package lookup throws while isUnitTesting is set.
     */
    private static final String DUMMY_AUTHORITY =
            ConfigContentProvider.class.getCanonicalName();
    static boolean isUnitTesting = false;
    /**
     * Static caches shared by every provider instance and by static callers. Once mCachedUri is
     * set, it is returned without being recomputed.
     */
    private static String mCachedAuthority;
    private static Uri mCachedUri;
    private ConfigDbHelper mDbHelper;
    private Context mAppContext;
    private UriMatcher uriMatcher = null;

    public static synchronized Uri getContentUri(Context context) {

        if (mCachedUri == null && context != null) {
            try {
                if (TextUtils.isEmpty(mCachedAuthority)) {
                    mCachedAuthority = getContentProviderAuthority(context);
                }

                if (!TextUtils.isEmpty(mCachedAuthority)) {
                    mCachedUri = Uri.parse(CONTENT_PREFIX
                            + mCachedAuthority
                            + "/"
                            + CONTENT_DATA_TYPE);
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        return mCachedUri;
    }

    /**
     * Scans the providers declared by the app's own package and keeps the authority of the one
     * whose name equals this class's canonical name, ignoring case; if several match, the last
     * wins. If none match, the cached value stays empty and is returned as is.
     */
    private static String getContentProviderAuthority(Context context) {

        synchronized (ConfigContentProvider.class) {
            // Rechecked under the lock so concurrent first callers do only one package lookup.
            if (TextUtils.isEmpty(mCachedAuthority)) {
                try {
                    PackageInfo packageInfo =
                            context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);

                    if (packageInfo == null
                            || packageInfo.providers == null
                            || packageInfo.providers.length <= 0)
                        return mCachedAuthority;

                    for (int i = 0; i < packageInfo.providers.length; i++) {
                        ProviderInfo info = packageInfo.providers[i];

                        if (ConfigContentProvider.class
                                .getCanonicalName()
                                .equalsIgnoreCase(info.name)) {
                            mCachedAuthority = info.authority;
                        }
                    }
                } catch (Exception e1) {
                    Log.printStackTrace(e1);

                    if (isUnitTesting) {
                        mCachedAuthority = DUMMY_AUTHORITY;
                    }
                }
            }

            return mCachedAuthority;
        }
    }

    /**
     * Returns false when there is no context, leaving mDbHelper and uriMatcher null. insert, query
     * and update check mDbHelper, but delete and getType call uriMatcher directly and so rely on
     * this having succeeded.
     */
    @Override
    public boolean onCreate() {
        Log.v(TAG, " Initializing.");

        if (getContext() != null) {
            mAppContext = getContext().getApplicationContext();
            mDbHelper = ConfigDbHelper.getInstance(getContext());
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String authority = getContentProviderAuthority(mAppContext);
            // Both patterns use the same looked-up authority that getContentUri builds on, so URIs
            // from getContentUri match here.
            uriMatcher.addURI(authority, CONTENT_DATA_TYPE, URI_MATCH_CONFIG_RECORDS);
            uriMatcher.addURI(authority, CONTENT_DATA_TYPE + "/#", URI_MATCH_CONFIG_RECORD);
            return true;
        }

        return false;
    }

    /**
     * The uri argument is ignored. Key, value and data type must all be present and non-empty. The
     * type is matched after toUpperCase, so "int" works. An unknown type is stored as a string.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri = null;
        Log.v(TAG, " Insert.");

        try {
            if (mDbHelper != null && values != null &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_KEY) &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE) &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE)) {
                String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)
                        && !TextUtils.isEmpty(dataType)) {
                    long insertedRecordId;

                    // For example, value "42" with type "int" calls put(key, 42). A value "abc"
                    // with type "INT" throws NumberFormatException, which the catch turns into a
                    // null return. Boolean.parseBoolean yields false for anything but "true" in
                    // any case, so "yes" is stored as false.
                    switch (dataType.toUpperCase()) {
                        case CONFIG_CONTRACT_DATATYPE_STRING:
                            insertedRecordId = mDbHelper.put(key, value);
                            break;
                        case CONFIG_CONTRACT_DATATYPE_INT:
                            insertedRecordId = mDbHelper.put(key, Integer.parseInt(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_LONG:
                            insertedRecordId = mDbHelper.put(key, Long.parseLong(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_FLOAT:
                            insertedRecordId = mDbHelper.put(key, Float.parseFloat(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                            insertedRecordId = mDbHelper.put(key, Double.parseDouble(value));
                            break;
                        case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                            insertedRecordId = mDbHelper.put(key, Boolean.parseBoolean(value));
                            break;
                        default:
                            insertedRecordId = mDbHelper.put(key, value);
                    }

                    // Only a positive row id counts as success. An id of 7 gives ".../config/7",
                    // which is both returned and announced to observers.
                    if (insertedRecordId > 0 && getContext() != null && getContentUri(mAppContext) != null) {
                        returnUri = ContentUris.withAppendedId(getContentUri(mAppContext),
                                insertedRecordId);

                        getContext()
                                .getContentResolver()
                                .notifyChange(returnUri, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return returnUri;
    }

    /**
     * Deletes only for the collection URI. The selection string is not used; each selectionArg is
     * passed to deleteRecordFromDb on its own, and count is the number of calls that returned
     * true. An item URI deletes nothing and returns 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, " Delete.");
        int count = 0;
        int uriType = uriMatcher.match(uri);

        if (mDbHelper != null
                && URI_MATCH_CONFIG_RECORDS == uriType
                && selectionArgs != null
                && selectionArgs.length > 0) {
            for (String selectionArg : selectionArgs) {
                if (mDbHelper.deleteRecordFromDb(selectionArg))
                    count++;
            }
        }

        return count;
    }

    /**
     * Returns a directory MIME type for the collection path and an item type for
     * "config/<number>"; any other URI throws.
     */
    @Override
    public String getType(Uri uri) {
        Log.v(TAG, " Get Type.");
        String type;

        switch (uriMatcher.match(uri)) {
            case URI_MATCH_CONFIG_RECORDS:
                type = "vnd.android.cursor.dir/config.records";
                break;

            case URI_MATCH_CONFIG_RECORD:
                type = "vnd.android.cursor.item/config.record";
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
    }

    /**
     * Both URI kinds run the same query on the settings table. The id in an item URI is not
     * applied, so ".../config/7" is filtered only by selection. projection and sortOrder are not
     * used. Any exception yields null, and the caller owns and must close the returned cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.v(TAG, " Query.");
        Cursor cursor = null;

        try {
            if (mDbHelper != null) {
                SQLiteDatabase dbReadable = mDbHelper.getReadableDatabase();

                switch (uriMatcher.match(uri)) {
                    case URI_MATCH_CONFIG_RECORDS:
                    case URI_MATCH_CONFIG_RECORD:
                        cursor = dbReadable.query("z_config_settings_table",
                                null, selection, selectionArgs, null, null, null);
                        break;

                    default:
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return cursor;
    }

    /**
     * Rows are chosen by the key in values, not by uri or selection. The uri is only used for the
     * change notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        Log.v(TAG, " Update.");
        int updatedRowCount = 0;

        try {
            if (mDbHelper != null &&
                    uri != null &&
                    values != null &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_KEY) &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE) &&
                    values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE)) {
                String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);

                // Unlike insert, dataType is not uppercased before DATA_TYPE.valueOf, which
                // matches constant names exactly. If valueOf throws, the catch returns 0.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)
                        && !TextUtils.isEmpty(dataType) && ConfigDbHelper.doesEnumContainType(dataType)) {
                    updatedRowCount = mDbHelper.updateRecord(ConfigDbHelper.DATA_TYPE.valueOf(dataType),
                            key, value);

                    if (updatedRowCount > 0 && getContext() != null) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return updatedRowCount;
    }

    /**
     * Returns null when the input is invalid, no URI is available or no row matches. Keys without
     * a row are simply absent from the Bundle.
     */
    public static Bundle getRecordsFromConfigContentProvider(Context context, ContentResolver contentResolver, String[] keys) {
        Bundle bundle = null;

        if (contentResolver != null
                && keys != null
                && keys.length > 0
                && ConfigContentProvider.getContentUri(context) != null) {
            // For keys {"a","b"} this produces "key=? OR key=?", with the keys array supplying the
            // two arguments.
            StringBuilder selection = new StringBuilder();
            Cursor cursor = null;
            try {
                // One placeholder per requested key
                for (int i = 0; i < keys.length; i++) {
                    if (i != 0) selection.append(" OR ");
                    selection.append("key=?");
                }

                cursor = contentResolver.query(ConfigContentProvider.getContentUri(context), null,
                        selection.toString(), keys, null);

                if (cursor != null && cursor.moveToFirst()) {
                    bundle = new Bundle();

                    do {
                        int keyColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_KEY);
                        String key = cursor.getString(keyColumnIndex);
                        int dataTypeColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_DATATYPE);
                        String dataType = cursor.getString(dataTypeColumnIndex);

                        // In a do-while, continue still evaluates moveToNext, so a row with a null
                        // type is skipped and the loop advances.
                        if (dataType == null) continue;

                        int valueColumnIndex;
                        // Types are compared exactly here. Any stored type other than the five
                        // names listed, including "STRING" or a lowercase name, is read back as a
                        // string.
                        switch (dataType) {
                            case CONFIG_CONTRACT_DATATYPE_INT:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                bundle.putInt(key, cursor.getInt(valueColumnIndex));
                                break;
                            case CONFIG_CONTRACT_DATATYPE_LONG:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                bundle.putLong(key, cursor.getLong(valueColumnIndex));
                                break;
                            case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                // Booleans are read as text and parsed, so "TRUE" gives true. A
                                // null value here throws, and the catch then returns the bundle
                                // with the rows read so far.
                                bundle.putBoolean(key, Boolean.parseBoolean(cursor.getString(valueColumnIndex).toLowerCase()));
                                break;
                            case CONFIG_CONTRACT_DATATYPE_FLOAT:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                bundle.putFloat(key, cursor.getFloat(valueColumnIndex));
                                break;
                            case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                bundle.putDouble(key, cursor.getDouble(valueColumnIndex));
                                break;
                            default:
                                valueColumnIndex = cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE);
                                bundle.putString(key, cursor.getString(valueColumnIndex));
                                break;
                        }
                    }
                    while (cursor.moveToNext());
                }
                // Reached only when no exception occurred during the query and the loop.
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
