package com.zalteza.zapr.basesdk.event.eventutils;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The contract class will contain all the table and column structure for local data base
 */
public class DatabaseManagerContract {

    private DatabaseManagerContract() {
        // empty constructor
    }

    public static final class BaseConfigRecordEntry implements
            BaseColumns {

        public static final String TABLE_NAME_BASE_CONFIG = "zapr_base_config";
        /**
         * This is the same column name as BaseColumns._ID, re-declared for use alongside the other
         * columns.
         */
        public static final String _ID = BaseColumns._ID;
        public static final String COL_VALUE = "value";
        public static final String COL_KEY_NAME = "key";
        public static final String COL_MODIFIED_TIMESTAMP = "modified_at";
        public static final String COL_TYPE = "data_type";

        public static String getIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

}
