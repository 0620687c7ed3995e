package com.zalteza.zapr.basesdk.event.eventutils;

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

/*
     Content provider to update any configuration.
 */
public class BaseConfigContentProvider extends ContentProvider {

    private static final String TAG = "BaseConfigContentProvider";
    /**
     * Set only in onCreate when a context exists; every data operation checks it for null and does
     * nothing when it is missing.
     */
    private DatabaseManager mDbHelper;
    /**
     * Built in onCreate; URIs not registered there match UriMatcher.NO_MATCH and fall into the
     * default branches.
     */
    private UriMatcher uriMatcher = null;
    /**
     * Application context, used to resolve the authority and the content URI passed to
     * notifyChange.
     */
    private Context mAppContext;

    /** Cached content provider authority. */
    private static String mCachedAuthority = null;

    /** Cached content uri pointing to the config data type. */
    private static Uri mCachedUri = null;

    /**
     * ContentValues keys that insert and update require; each one must be present and non-empty
     * for a write to happen.
     */
    public static final String CONFIG_CONTRACT_COLUMN_KEY = "key";
    public static final String CONFIG_CONTRACT_COLUMN_VALUE = "value";
    public static final String CONFIG_CONTRACT_COLUMN_DATATYPE = "data_type";

    /**
     * Data type tags sent with each record; insert upper-cases the client's type before comparing
     * it to these, while the Bundle helper compares the stored type exactly.
     */
    public static final String CONFIG_CONTRACT_DATATYPE_INT = "INT";
    public static final String CONFIG_CONTRACT_DATATYPE_FLOAT = "FLOAT";
    public static final String CONFIG_CONTRACT_DATATYPE_LONG = "LONG";
    public static final String CONFIG_CONTRACT_DATATYPE_DOUBLE = "DOUBLE";
    public static final String CONFIG_CONTRACT_DATATYPE_BOOLEAN = "BOOLEAN";
    public static final String CONFIG_CONTRACT_DATATYPE_STRING = "STRING";

    /**
     * Prefix part of content provider uri.
     */
    private static final String CONTENT_PREFIX = "content://";

    /**
     * Content provider data type.
     */
    private static final String CONTENT_DATA_TYPE = "config";

    /**
     * Content provider URI match id for configuration records.
     */
    public static final int URI_MATCH_CONFIG_RECORDS = 200;

    /**
     * Content provider URI match id for configuration record.
     */
    public static final int URI_MATCH_CONFIG_RECORD = 100;

    /**
     * Local unit test cases support flag.
     */
    static boolean isUnitTesting = false;

    /**
     * Dummy string to be set and to be used as authority when used locally
     */
    private static final String DUMMY_AUTHORITY = BaseConfigContentProvider.class.getCanonicalName();

    /**
     * Used to get the content provider uri.
     */
    public synchronized static Uri getContentUri(Context appContext) {

        // Any Throwable raised while resolving the authority is logged, and whatever is cached,
        // possibly null, is returned.
        try {
            // Once the URI is built it is never rebuilt; with a null context and no cache the
            // result is null.
            if (null == mCachedUri && appContext != null) {
                // Content URI not formed yet
                if (TextUtils.isEmpty(mCachedAuthority)) {
                    // A failed lookup leaves the authority empty and mCachedUri null, so the next
                    // call tries again.
                    mCachedAuthority = getContentProviderAuthority(appContext);
                }

                if (!TextUtils.isEmpty(mCachedAuthority)) {
                    mCachedUri = Uri.withAppendedPath(
                            Uri.parse(CONTENT_PREFIX + mCachedAuthority),
                            CONTENT_DATA_TYPE);
                }
            }
        } catch (Throwable throwable) {
            Log.printStackTrace(throwable);
        }

        return mCachedUri;
    }

    /**
     * Static synchronized on the same class lock as getContentUri, so calling it from there simply
     * re-enters the lock. It reads the package's providers with GET_PROVIDERS and takes the
     * authority of the one whose class name equals this class's canonical name, ignoring case.
     */
    private static synchronized String getContentProviderAuthority(
            Context appContext) {
        if (TextUtils.isEmpty(mCachedAuthority)) {
            try {
                PackageInfo packageInfo = appContext
                        .getPackageManager()
                        .getPackageInfo(appContext.getPackageName(),
                                PackageManager.GET_PROVIDERS);
                // A package that declares no providers leaves the authority unset, and the method
                // returns null unless isUnitTesting was set.
                if (packageInfo != null && null != packageInfo.providers
                        && packageInfo.providers.length > 0) {
                    for (int i = 0; i < packageInfo.providers.length; i++) {
                        ProviderInfo providerInfo = packageInfo.providers[i];
                        // The loop has no break, so if several entries match, the authority of the
                        // last one is kept.
                        if (BaseConfigContentProvider.class.getCanonicalName()
                                .equalsIgnoreCase(providerInfo.name))
                            mCachedAuthority = providerInfo.authority;
                    }
                }
            } catch (Throwable e) {
                // Under unit tests with a mocked Context the lookup throws, and the fixed
                // class-name authority lets the URI still be formed.
                Log.printStackTrace(e);

                // When tested for Unit test cases and to support local running, when Context is mocked, exception is expected.
                // mCachedAuthority can be set to any non-null String
                if(isUnitTesting)
                    mCachedAuthority = DUMMY_AUTHORITY;

            }

        }

        return mCachedAuthority;
    }

    @Override
    public boolean onCreate() {

        // Returns false when no context is available, leaving mDbHelper and uriMatcher null.
        Log.v(TAG, " Initializing.");

        if (getContext() != null) {
            mAppContext = getContext().getApplicationContext();
            mDbHelper = DatabaseManager.getInstance(getContext());

            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            final String contentProviderAuthority = getContentProviderAuthority(mAppContext);

            // The bare "config" path is the URI returned by getContentUri and maps to 100, the
            // code accepted by insert, update and query.
            uriMatcher.addURI(contentProviderAuthority, CONTENT_DATA_TYPE,
                    URI_MATCH_CONFIG_RECORD);
            // "config/#" takes a numeric last segment and maps to 200, which only delete acts on.
            uriMatcher.addURI(contentProviderAuthority, CONTENT_DATA_TYPE
                    + "/#", URI_MATCH_CONFIG_RECORDS);
            return true;
        }

        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Log.v(TAG, " Insert.");

        // Only the bare config URI can insert. Any other URI is logged and rejected with
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_CONFIG_RECORD:
                return insertConfigRecord(values);
        }
        Log.e(TAG, "Insertion is not supported for " + uri);
        throw new IllegalArgumentException("Insertion is not supported for "
                + uri);
    }

    /**
     * Returns null whenever nothing is written: null values, a missing or empty key, value or
     * type, a parse failure such as Integer.parseInt("abc") (caught as Throwable), or a row id
     * that is not positive.
     */
    private Uri insertConfigRecord(ContentValues values) {
        try {
            if (null != mDbHelper && null != values) {
                if ((values.containsKey(CONFIG_CONTRACT_COLUMN_KEY))
                        && (values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE))
                        && (values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE))) {
                    String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                    String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                    String type = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);
                    // Stays -1 if no write happens, so the check against zero below fails and null
                    // is returned.
                    long lastInsertedId = -1;

                    // Verifying values sent from clients
                    if ((null != key && !key.isEmpty())
                            && (null != value && !value.isEmpty())
                            && (null != type && !type.isEmpty())) {

                        // Upper-casing lets "int" match INT. Example: key "timeout", value "30",
                        // type "int" calls the int overload of put with 30.
                        switch (type.toUpperCase()) {
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_INT:
                                lastInsertedId = mDbHelper.put(key, Integer.parseInt(value));
                                break;
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_FLOAT:
                                lastInsertedId = mDbHelper.put(key, Float.parseFloat(value));
                                break;
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_LONG:
                                lastInsertedId = mDbHelper.put(key, Long.parseLong(value));
                                break;
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_DOUBLE:
                                lastInsertedId = mDbHelper.put(key, Double.parseDouble(value));
                                break;
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                                // Boolean.parseBoolean does not throw; any text other than "true"
                                // in any case is stored as false.
                                lastInsertedId = mDbHelper.put(key, Boolean.parseBoolean(value));
                                break;
                            case BaseConfigContentProvider.CONFIG_CONTRACT_DATATYPE_STRING:
                                lastInsertedId = mDbHelper.put(key, value);
                                break;
                            // Unknown type tags are stored as plain strings, the same as STRING.
                            default:
                                lastInsertedId = mDbHelper.put(key, value);
                                break;
                        }

                        if (lastInsertedId > 0) {
                            if (getContext() != null && getContentUri(mAppContext) != null) {
                                Uri recordInsertedUri = ContentUris.withAppendedId(getContentUri(mAppContext),
                                        lastInsertedId);
                                // Notify clients related of new record insertion
                                getContext().getContentResolver().notifyChange(
                                        recordInsertedUri, null);
                                return recordInsertedUri;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.printStackTrace(throwable);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        Log.v(TAG, " Delete.");
        // Only "config/#" deletes anything, and the numeric id in the URI is not used. Each entry
        // in selectionArgs is taken as a record key and deleted one by one, and the selection
        // string is ignored.
        int matchCode = uriMatcher.match(uri);
        int nDeletedRecords = 0;

        switch (matchCode) {
            case URI_MATCH_CONFIG_RECORDS:
                if (null != mDbHelper && URI_MATCH_CONFIG_RECORDS == matchCode
                        && null != selectionArgs && selectionArgs.length > 0) {
                    for (String key : selectionArgs) {
                        boolean bDeleted = mDbHelper.deleteBaseConfigRecordFromDb(key);
                        if (bDeleted) {
                            // Counts only the keys whose delete reported success, so keys that
                            // were missing or listed twice add nothing.
                            ++nDeletedRecords;
                        }
                    }
                }
                break;

            case URI_MATCH_CONFIG_RECORD:
                // The bare config URI is accepted but deletes nothing, so the result is 0.
                break;

            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        return nDeletedRecords;
    }

    @Override
    public String getType(Uri uri) {
        Log.v(TAG, " Get Type.");
        // The bare config URI is reported as a single-item type and "config/#" as a directory
        // type.
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_CONFIG_RECORD:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/config.record";
            case URI_MATCH_CONFIG_RECORDS:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/config.records";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Log.v(TAG, " Query.");
        // Stays null for URIs other than the bare config URI, when mDbHelper is missing, or when
        // the query throws.
        Cursor retCursor = null;

        try {
            if (null != mDbHelper) {
                SQLiteDatabase db = mDbHelper.getReadableDatabase();
                switch (uriMatcher.match(uri)) {
                    case URI_MATCH_CONFIG_RECORD:
                        // Projection and sortOrder are ignored: all columns come back in the
                        // database's order, filtered only by the caller's selection and args. The
                        // caller owns and must close the cursor.
                        retCursor = db.query(
                                DatabaseManagerContract.BaseConfigRecordEntry.TABLE_NAME_BASE_CONFIG,
                                null, selection, selectionArgs, null, null,
                                null);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            Log.printStackTrace(throwable);
            retCursor = null;
        }

        return retCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Log.v(TAG, " Update.");

        // Only the bare config URI can be updated; the selection arguments are passed through but
        // are not used to choose the row.
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_CONFIG_RECORD:
                return updateConfigRecord(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * @return 0 if record cant be updated for various reason else number of updated records
     */
    private int updateConfigRecord(Uri uri, ContentValues values,
                                   String selection, String[] selectionArgs) {
        // The row is found by the "key" value inside ContentValues, and the result is the count
        // reported by updateBaseConfigRecord.
        int nUpdatedRecord = 0;
        try {
            if (null != mDbHelper && null != uri && null != values) {
                if ((values.containsKey(CONFIG_CONTRACT_COLUMN_KEY))
                        && (values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE))
                        && (values
                        .containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE))) {
                    String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
                    String value = values
                            .getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
                    String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);
                    // Verifying values sent from clients
                    if ((null != key && !key.isEmpty())
                            && (null != value && !value.isEmpty())
                            && (null != dataType && !dataType.isEmpty())
                            && DatabaseManager.doesEnumContainType(dataType)) {
                        DatabaseManager.DATA_TYPE type =
                                DatabaseManager.DATA_TYPE.valueOf(dataType);
                        nUpdatedRecord = mDbHelper.updateBaseConfigRecord(type, key, value);

                        // Observers are notified on the request URI only when at least one row
                        // changed.
                        if (nUpdatedRecord > 0 && getContext() != null) {
                            Uri recordUpdatedUri = uri;
                            // Notify clients of the record update
                            getContext()
                                    .getContentResolver()
                                    .notifyChange(recordUpdatedUri, null);
                            return nUpdatedRecord;
                        }
                    }

                }
            }

        } catch (Throwable throwable) {
            Log.printStackTrace(throwable);
        }

        return nUpdatedRecord;
    }

    public static Bundle getRecordsFromConfigContentProvider(Context context,
                                                             ContentResolver contentResolver, String[] selectionArgs) {
        // Returns null when the resolver or args are missing, when no URI can be formed, when no
        // rows match, or on any error. Otherwise it returns a Bundle that maps each stored key to
        // a value of its recorded type.
        Cursor c = null;
        Bundle bundle = null;
        try {
            if (null != contentResolver && null != selectionArgs && selectionArgs.length > 0 &&
                    getContentUri(context) != null) {
                // The query goes through the resolver to this provider's query with the bare
                // config URI, and selectionArgs supplies the key bound to the single "key=?"
                // placeholder.
                c = contentResolver.query(getContentUri(context),
                        null, DatabaseManagerContract.BaseConfigRecordEntry.COL_KEY_NAME + "=?", selectionArgs, null);
                if (c != null) {
                    // An empty result leaves the bundle null rather than empty.
                    if (c.moveToFirst()) {
                        bundle = new Bundle();
                        do {
                            String key = c.getString(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_KEY_NAME));

                            String value = null;
                            String type = c.getString(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_TYPE));
                            // Rows with a null type are skipped, and type names are matched here
                            // case-sensitively against the constants.
                            if (type != null) {
                                switch (type) {
                                    case CONFIG_CONTRACT_DATATYPE_INT:
                                        bundle.putInt(key, c.getInt(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE)));
                                        break;
                                    case CONFIG_CONTRACT_DATATYPE_FLOAT:
                                        bundle.putFloat(key, c.getFloat(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE)));
                                        break;
                                    case CONFIG_CONTRACT_DATATYPE_LONG:
                                        bundle.putLong(key, c.getLong(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE)));
                                        break;
                                    case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                                        bundle.putDouble(key, c.getDouble(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE)));
                                        break;
                                    case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                                        value = c.getString(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE));
                                        // Example: a stored "TRUE" becomes "true" and is put as
                                        // true; any other text becomes false.
                                        bundle.putBoolean(key, Boolean.parseBoolean(value.toLowerCase()));
                                        break;
                                    default:
                                        // STRING and any other type are read as strings
                                        value = c.getString(c.getColumnIndex(DatabaseManagerContract.BaseConfigRecordEntry.COL_VALUE));
                                        bundle.putString(key, value);
                                        break;
                                }
                            }

                        } while (c.moveToNext());
                    }
                }
                if (c != null) {
                    // The cursor is closed after all rows are read, before the bundle is returned.
                    c.close();
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable is logged, and a bundle that was already partly filled is still
            // returned.
            Log.e(TAG, "Error while getting records from content provider");
            Log.printStackTrace(throwable);
        }
        return bundle;
    }
}
