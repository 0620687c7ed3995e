package com.tellalin.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The cached offers: table tbl_offer(offer_id, video_file_name, image_file_name, use_date). */
public class OfferDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "tellalin_offers.db";
    private SQLiteDatabase db;

    public OfferDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE tbl_offer (offer_id TEXT PRIMARY KEY, video_file_name TEXT, image_file_name TEXT, use_date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        db = null;
    }

    public Cursor query(String table, int distinct, String selection, String orderBy) {
        return db.query(distinct == 1, table, null, selection, null, null, null, orderBy, null);
    }

    public Cursor query(String table, int distinct, String selection, String[] args, String groupBy, String having, String orderBy) {
        return db.query(distinct == 1, table, null, selection, args, groupBy, having, orderBy, null);
    }

    public boolean delete(String table, String where, String[] args) {
        return db.delete(table, where, args) > 0;
    }

    /** Records (or refreshes) a cached offer's files. */
    public void saveOffer(String offerId, String videoFileName, String imageFileName) {
        ContentValues values = new ContentValues();
        values.put("offer_id", offerId);
        values.put("video_file_name", videoFileName);
        values.put("image_file_name", imageFileName);
        values.put("use_date", System.currentTimeMillis());
        db.insertWithOnConflict("tbl_offer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records the prefetched end-card image of a cached offer. */
    public void saveImage(String offerId, String imageFileName) {
        ContentValues values = new ContentValues();
        values.put("image_file_name", imageFileName);
        db.update("tbl_offer", values, "offer_id=?", new String[]{offerId});
    }
}
