package com.zalteza.zapr.basedatasdk.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.basesdk.event.eventutils.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

import static com.zalteza.zapr.ZaprTestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ConfigContentProviderTest {

    @Before
    public void setUp() {
        ZaprTestHost.reset();
    }

    // Other processes read and write the SDK's config through the provider; a record is deleted by key.
    @Test
    public void recordsAreWrittenReadAndDeletedByKey() {
        ContentResolver resolver = app().getContentResolver();
        Uri uri = ConfigContentProvider.getContentUri(app());
        ContentValues values = new ContentValues();
        values.put("key", "sync_freq");
        values.put("value", "45");
        values.put("data_type", "LONG");
        Uri record = resolver.insert(uri, values);
        assertNotNull(record);

        Bundle read = ConfigContentProvider.getRecordsFromConfigContentProvider(app(), resolver, new String[]{"sync_freq"});
        assertEquals(45L, read.getLong("sync_freq"));

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(uri, ContentUris.parseId(record)), null, new String[]{"sync_freq"}));
        assertNull(ConfigContentProvider.getRecordsFromConfigContentProvider(app(), resolver, new String[]{"sync_freq"}));
    }

    // The AdMob adapters turn the SDK's location access off through the facade; it lands in the base config store.
    @Test
    public void locationAccessIsStoredInTheBaseConfig() {
        new Zapr(app()).setLocationAccess(false);
        Host.waitFor(() -> DatabaseManager.getInstance(app()).getReadableDatabase()
                .rawQuery("select value from zapr_base_config where key='location_access'", null).getCount() == 1);
        android.database.Cursor cursor = DatabaseManager.getInstance(app()).getReadableDatabase()
                .rawQuery("select value from zapr_base_config where key='location_access'", null);
        cursor.moveToFirst();
        assertFalse(Boolean.parseBoolean(cursor.getString(0)));
    }
}
