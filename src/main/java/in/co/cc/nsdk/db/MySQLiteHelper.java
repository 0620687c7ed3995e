/*
 * Keeps a persistent queue of network requests in SQLite, alongside a telecom lookup table that is
 * only created and dropped here. One shared helper is handed out by getInstance. onCreate builds
 * both tables, and onUpgrade drops and rebuilds them. insertCommonRequest turns a CommonRequest
 * into a row, and getTopRequest picks the next row still eligible this session.
 * incrementRetryIndex marks a row as failed and bumps its try count, and whiteListAllRequests
 * makes every row eligible again. Failures to open the database or run SQL are logged and returned
 * as null, false or 0 instead of being thrown.
 */
package in.co.cc.nsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "nordedexDb";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops both tables and so
	 * discards every queued request.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Refilled on each createAllTables call and held on the instance between calls.
	 */
	private List<String> mCreateTableStatements = new ArrayList<String>();
	private static MySQLiteHelper sInstance;

	private MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that racing first calls still build a single instance. The application
	 * context is kept so the singleton does not hold a shorter-lived context.
	 */
	public static synchronized MySQLiteHelper getInstance(Context pContext) {
		if (sInstance == null) {
			sInstance = new MySQLiteHelper(pContext.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		createAllTables(pDatabase);
	}

	private void createAllTables(SQLiteDatabase pDatabase) {
		// Cleared first so that a later onCreate, reached through a drop-and-recreate, does not
		// run each CREATE statement twice.
		mCreateTableStatements.clear();
		// request_id is the primary key, so inserting the same id twice is rejected.
		// failed_this_session holds 0 or 1.
		mCreateTableStatements
				.add("CREATE TABLE "
						+ REQUEST_QUEUE.TABLE_NAME
						+ " ( "
						+ REQUEST_QUEUE.REQUEST_ID
						+ " TEXT PRIMARY KEY, "
						+ REQUEST_QUEUE.REQUEST_URL
						+ " TEXT , "
						+ REQUEST_QUEUE.REQUEST_TYPE
						+ "  INTEGER , "
						+ REQUEST_QUEUE.REQUEST_HEADERS
						+ " TEXT , "
						+ REQUEST_QUEUE.REQUEST_PARAMS
						+ " TEXT , "
						+ REQUEST_QUEUE.REQUEST_JSON
						+ " TEXT , "
						+ REQUEST_QUEUE.REQUEST_TIME
						+ " TEXT , "
						+ REQUEST_QUEUE.REQUEST_PRIORITY
						+ " INTEGER , "
						+ REQUEST_QUEUE.FAILED_THIS_SESSION
						+ " TINYINT(1) , " + REQUEST_QUEUE.REQUEST_TRIES + " INTEGER )");

		mCreateTableStatements
				.add("CREATE TABLE "
						+ TELECOM_LIST.TABLE_NAME
						+ " ( "
						+ TELECOM_LIST.TELECOM_ID
						+ " TEXT PRIMARY KEY, "
						+ TELECOM_LIST.TELECOM_MNC
						+ " INTEGER , "
						+ TELECOM_LIST.TELECOM_MCC
						+ "  INTEGER , "
						+ TELECOM_LIST.TELECOM_COUNTRY
						+ " TEXT , "
						+ TELECOM_LIST.TELECOM_OPERATOR
						+ " TEXT , "
						+ TELECOM_LIST.TELECOM_SHORT_CODE
						+ " TEXT , "
						+ TELECOM_LIST.TELECOM_KEYWORD
						+ " TEXT )");
		
		// Each statement runs in its own try, so a failure on one table is logged and the next
		// table is still attempted.
		for (String createStatement : mCreateTableStatements) {
			try {
				pDatabase.execSQL(createStatement);
			} catch (SQLException e) {
				e.printStackTrace();
				NLog.e("Unable to create table: " + createStatement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion,
			int pNewVersion) {
		// The old and new versions are ignored: every upgrade is a full drop and recreate.
		dropAllTableAndCreateTables(pDatabase);
	}
	
	
	private void dropAllTableAndCreateTables(SQLiteDatabase pDatabase) {
		// IF EXISTS keeps a missing table from raising an error. onCreate then rebuilds both
		// tables.
		for (String creteTable : new String[]{
				REQUEST_QUEUE.TABLE_NAME,
				TELECOM_LIST.TABLE_NAME
		}) {
			try {
				pDatabase.execSQL("DROP TABLE IF EXISTS " + creteTable);
			} catch (SQLException e) {
				e.printStackTrace();
				NLog.e("Unable to drop table: " + creteTable);
			}
		}
		onCreate(pDatabase);
	}
	
	/**
	 * Public entry point that wipes and rebuilds both tables. If no writable database can be
	 * opened, it only logs.
	 */
	public void dropAllTableAndCreateTables() {
		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			NLog.e("Unable to drop tables");
			return;
		}
		dropAllTableAndCreateTables(pDatabase);
	}
	
	
	/**
	 * Any Throwable from opening is turned into null, and every caller checks for null before use.
	 */
	private SQLiteDatabase getReadableDataBaseSafe() {
		try {
			return getReadableDatabase();
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("Unable to open readable database");
			return null;
		}
	}
	
	private SQLiteDatabase getWritableDataBaseSafe() {
		try {
			return getWritableDatabase();
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("Unable to open writable database");
			return null;
		}
	}


	/**
	 * Returns true only when the row was actually written. A missing id or url is rejected before
	 * the database is opened.
	 */
	public boolean insertCommonRequest(CommonRequest pCommonRequest) {
		if (pCommonRequest == null || TextUtils.isEmpty(pCommonRequest.getId()) || TextUtils.isEmpty(pCommonRequest.getUrl())) {
			NLog.e("Common request null or id null or url null");
			return false;
		}

		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			NLog.e("Unable to open database");
			return false;
		}
		
		
		
		
		ContentValues pContentValues = new ContentValues();
		pContentValues.put(REQUEST_QUEUE.REQUEST_ID,
				pCommonRequest.getId());
		pContentValues.put(REQUEST_QUEUE.REQUEST_TYPE,
				pCommonRequest.getRequestType());
		pContentValues.put(REQUEST_QUEUE.REQUEST_URL,
				pCommonRequest.getUrl());

		// Empty maps, and JSON with no keys, are skipped and their columns stay NULL.
		// extractCommonRequestFromCursor then leaves those fields unset.
		Map<String, String> headers = pCommonRequest.getHeaders();
		if (headers != null && headers.size() > 0) {
			pContentValues.put(REQUEST_QUEUE.REQUEST_HEADERS,
					GeneralUtil.mapToJson(headers));
		}

		Map<String, String> params = pCommonRequest.getParam();
		if (params != null && params.size() > 0) {
			pContentValues.put(REQUEST_QUEUE.REQUEST_PARAMS,
					GeneralUtil.mapToJson(params));
		}

		JSONObject jsonData = pCommonRequest.getJsonData();
		if (jsonData != null && jsonData.names() != null
				&& jsonData.names().length() > 0) {
			pContentValues.put(REQUEST_QUEUE.REQUEST_JSON,
					jsonData.toString());
		}

		// A timestamp of 0 means unset and is replaced with the current millis. The new value is
		// also set on the passed request, so the caller sees the stored time.
		if(pCommonRequest.getTimeStamp() == 0){
			pCommonRequest.setTimeStamp(Calendar
					.getInstance().getTimeInMillis());
		}
		pContentValues.put(REQUEST_QUEUE.REQUEST_TIME,
				pCommonRequest.getTimeStamp());
		
		pContentValues.put(REQUEST_QUEUE.REQUEST_PRIORITY,
				pCommonRequest.getPriority());
		
		pContentValues.put(REQUEST_QUEUE.REQUEST_TRIES,
				pCommonRequest.getRetries());
		
		// The boolean is stored as 1 or 0, and only 1 reads back as true.
		pContentValues.put(REQUEST_QUEUE.FAILED_THIS_SESSION,
				pCommonRequest.isFailedThisSession() ? 1 : 0);
		
		try {
			// insertOrThrow throws on a constraint violation, such as a duplicate id. That throw
			// is caught here and reported as false.
			pDatabase.insertOrThrow(REQUEST_QUEUE.TABLE_NAME, null,
					pContentValues);
			return true;
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to insert " + pContentValues);
			return false;
		}
	}
	
	
	/**
	 * Only rows with failed_this_session = 0 qualify. The lowest priority number wins, the smaller
	 * time breaks ties, and LIMIT 1 returns one row. For example, rows (priority 2, time 100) and
	 * (priority 1, time 200) yield the priority-1 row. The result is null when nothing qualifies
	 * or an error occurs.
	 */
	public CommonRequest getTopRequest() {
		try {
			
			SQLiteDatabase pDatabase = getReadableDataBaseSafe();
			if (pDatabase == null) {
				return null;
			}

			Cursor pCursor = pDatabase.query(REQUEST_QUEUE.TABLE_NAME, null, REQUEST_QUEUE.FAILED_THIS_SESSION + "=? " , new String[]{"0"},
					null, null,
					REQUEST_QUEUE.REQUEST_PRIORITY + " ASC ," + REQUEST_QUEUE.REQUEST_TIME + " ASC", "1" );
			if (pCursor == null) {
				return null;
			}

			// The cursor is closed on both the found and the not-found paths.
			if (pCursor.getCount() >= 1) {
				if (pCursor.moveToFirst()) {
					CommonRequest pCommonRequest = extractCommonRequestFromCursor(pCursor);
					pCursor.close();
					return pCommonRequest;
				}
				
			}
			
			pCursor.close();

		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to get top request ");
		}
		return null;
	}
	
	

	/**
	 * Uses the same ordering as getTopRequest but includes rows marked failed this session. An
	 * empty table yields null, not an empty list.
	 */
	public ArrayList<CommonRequest> getAllRequest() {
		try {

			SQLiteDatabase pDatabase = getReadableDataBaseSafe();
			if (pDatabase == null) {
				return null;
			}

			Cursor pCursor = pDatabase.query(REQUEST_QUEUE.TABLE_NAME, null,  null , null,
					null, null,
					REQUEST_QUEUE.REQUEST_PRIORITY + " ASC ," + REQUEST_QUEUE.REQUEST_TIME + " ASC");
			if (pCursor == null) {
				return null;
			}

			if (pCursor.getCount() >= 1) {
				if (pCursor.moveToFirst()) {
					ArrayList<CommonRequest> pCommonRequestList = new ArrayList<CommonRequest>(pCursor.getCount());
					do {
						pCommonRequestList.add(extractCommonRequestFromCursor(pCursor));
					} while (pCursor.moveToNext());
					pCursor.close();
					return pCommonRequestList;
				}
			} 
			
			pCursor.close();

		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to get top request ");
		}
		return null;
	}
	
	
	/**
	 * Columns are looked up by name, so column order in the table does not matter.
	 */
	private CommonRequest extractCommonRequestFromCursor(Cursor pCursor) {
		if (pCursor == null) {
			return null;
		}
		CommonRequest pCommonRequest = new CommonRequest();

		pCommonRequest.setId(pCursor.getString(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_ID)));
		pCommonRequest.setUrl(pCursor.getString(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_URL)));
		pCommonRequest.setRequestType(pCursor.getInt(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_TYPE)));

		String headerString = pCursor.getString(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_HEADERS));
		if (!TextUtils.isEmpty(headerString)) {
			pCommonRequest.setHeaders(GeneralUtil.jsonToMap(headerString));
		}

		String paramString = pCursor.getString(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_PARAMS));
		if (!TextUtils.isEmpty(paramString)) {
			pCommonRequest.setParam(GeneralUtil.jsonToMap(paramString));
		}

		String jsonString = pCursor.getString(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_JSON));
		if (!TextUtils.isEmpty(jsonString)) {
			pCommonRequest.setJsonData(jsonString);;
		}

		pCommonRequest.setTimeStamp(pCursor.getLong(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_TIME)));

		pCommonRequest.setPriority(pCursor.getInt(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_PRIORITY)));

		pCommonRequest.setRetries(pCursor.getInt(pCursor
				.getColumnIndex(REQUEST_QUEUE.REQUEST_TRIES)));
		
		pCommonRequest.setIsFailedThisSession((pCursor.getInt(pCursor
				.getColumnIndex(REQUEST_QUEUE.FAILED_THIS_SESSION)) == 1));
		
		return pCommonRequest;
	}
	
	
	/**
	 * Clears the failed flag on every row so getTopRequest can choose them again. Returns the
	 * number of rows changed, or 0 when the database cannot be opened or the update throws.
	 */
	public int whiteListAllRequests(){
		ContentValues contentValues = new ContentValues();
		contentValues.put(REQUEST_QUEUE.FAILED_THIS_SESSION,
				0);
		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			return 0;
		}
		
		try {
			return pDatabase.update(REQUEST_QUEUE.TABLE_NAME,
					contentValues, null, null);
		} catch (Throwable th) {
			th.printStackTrace();
			return 0;
		}
	}


	/**
	 * Sets the flag so the row is skipped by getTopRequest until whiteListAllRequests runs. Tries
	 * become the stored count plus one, for example 2 becomes 3. For an unknown id,
	 * getTotalRetries gives 0 and the update matches nothing, so 0 is returned.
	 */
	public int incrementRetryIndex(String pId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(REQUEST_QUEUE.FAILED_THIS_SESSION,
				1);
		contentValues.put(REQUEST_QUEUE.REQUEST_TRIES,
				getTotalRetries(pId) + 1);
		
		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			return 0;
		}
		
		try {
			return pDatabase.update(REQUEST_QUEUE.TABLE_NAME,
					contentValues, REQUEST_QUEUE.REQUEST_ID + "=? ",
					new String[] { pId });
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("Unable to update " + contentValues);
			return 0;
		}
	}
	
	
	/**
	 * Returns 0 when the row is missing, the database is unavailable or the query fails, so these
	 * cases look the same as zero tries.
	 */
	private int getTotalRetries(String pId) {

		try {

			SQLiteDatabase pDatabase = getReadableDataBaseSafe();
			if (pDatabase == null) {
				return 0;
			}

			Cursor pCursor = pDatabase.query(REQUEST_QUEUE.TABLE_NAME,
					new String[] { REQUEST_QUEUE.REQUEST_TRIES },
					REQUEST_QUEUE.REQUEST_ID + "=? ", new String[]{pId}, null, null, null);
			if (pCursor == null) {
				return 0;
			}

			if (pCursor.getCount() >= 1) {
				if (pCursor.moveToFirst()) {
					int retries = pCursor.getInt(pCursor
							.getColumnIndex(REQUEST_QUEUE.REQUEST_TRIES));
					pCursor.close();
					return retries;
				}

			}

			pCursor.close();

		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to get TotalRetries ");
		}
		return 0;

	}
	
	/**
	 * Because request_id is the primary key, this returns 1 when the row existed and 0 when it did
	 * not or the delete failed.
	 */
	public int deleteEntry(String pId) {

		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			return 0;
		}

		try {
			return pDatabase.delete(REQUEST_QUEUE.TABLE_NAME,
					REQUEST_QUEUE.REQUEST_ID + "=? ", new String[] { pId });
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to delete entry " + pId);
		}
		return 0;

	}
	
	/**
	 * Removes every queued request but keeps the table itself, and leaves the telecom table
	 * untouched.
	 */
	public int deleteRequestTable() {

		SQLiteDatabase pDatabase = getWritableDataBaseSafe();
		if (pDatabase == null) {
			return 0;
		}

		try {
			return pDatabase.delete(REQUEST_QUEUE.TABLE_NAME, null, null);
		} catch (Throwable th) {
			th.printStackTrace();
			NLog.e("unable to delete entries ");
		}
		return 0;

	}
	

	/**
	 * Column names used only by the CREATE and DROP statements in this class.
	 */
	public static class TELECOM_LIST {
		public static final String TABLE_NAME = "TELECOM_LIST";
		public static final String TELECOM_ID = "telco_id";
		public static final String TELECOM_MNC = "telco_mnc";
		public static final String TELECOM_MCC = "telco_mcc";
		public static final String TELECOM_COUNTRY = "telco_country";
		public static final String TELECOM_OPERATOR = "telco_operator";
		public static final String TELECOM_SHORT_CODE = "telco_short_code";
		public static final String TELECOM_KEYWORD = "telco_keyword";
	}

	/**
	 * Column names shared by the CREATE statement, the ContentValues keys, the query selections
	 * and ordering, and the cursor lookups.
	 */
	public static class REQUEST_QUEUE {
		public static final String TABLE_NAME = "REQUEST_QUEUE";
		public static final String REQUEST_ID = "request_id";
		public static final String REQUEST_TYPE = "request_type";
		public static final String REQUEST_URL = "request_url";
		public static final String REQUEST_HEADERS = "request_headers";
		public static final String REQUEST_PARAMS = "request_params";
		public static final String REQUEST_JSON = "request_json";
		public static final String REQUEST_TIME = "request_time";
		public static final String REQUEST_PRIORITY = "request_priority";
		public static final String REQUEST_TRIES = "request_tries";
		public static final String FAILED_THIS_SESSION = "failed_this_session";
	}

}
