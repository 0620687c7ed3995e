/*
 * Adds a campaign's calendar event to the device calendar. With write-calendar permission,
 * addEventToCalendar parses the event's start and end strings, fills a row of calendar columns and
 * inserts it straight into the calendar provider. Without it, openCalendarIntent puts the same
 * data into an insert intent so that the user adds the event in a calendar app. Both paths parse
 * times with the same pattern and choose column constants or literal names by API level. A parse
 * failure is thrown to the caller before anything is written or launched.
 */
package com.tellalin.sdk.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.CalendarEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarEventUtils {

    /**
     * Throws a ParseException, declared as Exception, when either time string does not match the
     * pattern. The permission check decides between a silent insert and a user-facing intent.
     */
    public static void addEventToCalendar(Context context, CalendarEvent calendarEvent) throws Exception {
        if (DeviceInfo.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            ContentValues values = new ContentValues();

            // Times must have the form year-month-day hour:minute in 24-hour time. The formatter
            // has no time zone set, so they are read in the device's default zone, not the
            // event's.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            Date startDate = formatter.parse(calendarEvent.getStartTime());
            Date endDate = formatter.parse(calendarEvent.getEndTime());

            // CalendarContract exists from API level 14; older releases get the same columns by
            // their literal names.
            if (Build.VERSION.SDK_INT >= 14) {
                values.put(CalendarContract.Events.DTSTART, startDate.getTime());
                values.put(CalendarContract.Events.DTEND, endDate.getTime());
                values.put(CalendarContract.Events.EVENT_TIMEZONE, calendarEvent.getTimeZone().getID());
                values.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
                values.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getEventLocation());
                if (GeneralUtils.isNotEmpty(calendarEvent.getFrequency())) {
                    // Builds a recurrence rule from the event: for example, frequency WEEKLY with
                    // count 4 gives FREQ=WEEKLY;COUNT=4. With no frequency, no rule is stored and
                    // the event occurs once.
                    values.put(CalendarContract.Events.RRULE, "FREQ=" + calendarEvent.getFrequency() + ";COUNT=" + calendarEvent.getFrequencyCount());
                }
            } else {
                values.put("dtstart", startDate.getTime());
                values.put("dtend", endDate.getTime());
                values.put("eventTimezone", calendarEvent.getTimeZone().getID());
                values.put("title", calendarEvent.getTitle());
                values.put("description", calendarEvent.getDescription());
                values.put("calendar_id", 1);
                values.put("eventLocation", calendarEvent.getEventLocation());
                if (GeneralUtils.isNotEmpty(calendarEvent.getFrequency())) {
                    values.put("rrule", "FREQ=" + calendarEvent.getFrequency() + ";COUNT=" + calendarEvent.getFrequencyCount());
                }
            }
            Uri eventUri;
            // Events.CONTENT_URI is used from API level 16; earlier releases get the provider's
            // events URI written as a literal.
            if (Build.VERSION.SDK_INT >= 16) {
                eventUri = CalendarContract.Events.CONTENT_URI;
            } else {
                eventUri = Uri.parse("content://com.android.calendar/events");
            }

            ContentResolver cr = context.getContentResolver();
            cr.insert(eventUri, values);

            DebugToast.show(context, "Event Has Been Successfully Added In Calendar.");
        } else {
            // The intent path needs no calendar permission, because the calendar app that handles
            // the intent performs the insert.
            openCalendarIntent(context, calendarEvent);
        }
    }

    private static void openCalendarIntent(Context context, CalendarEvent calendarEvent) throws Exception {

        // Unlike the direct insert, the time zone sent with the intent is the device default, not
        // the event's own.
        TimeZone timeZone = TimeZone.getDefault();

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        Date startDate = formatter.parse(calendarEvent.getStartTime());
        Date endDate = formatter.parse(calendarEvent.getEndTime());


        Intent intent = new Intent(Intent.ACTION_INSERT);
        if (Build.VERSION.SDK_INT >= 14) {
            intent.putExtra(CalendarContract.Events.TITLE, calendarEvent.getTitle());
            intent.putExtra(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
            intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            if (GeneralUtils.isNotEmpty(calendarEvent.getFrequency())) {
                intent.putExtra(CalendarContract.Events.RRULE, "FREQ=" + calendarEvent.getFrequency() + ";COUNT=" + calendarEvent.getFrequencyCount());
            }
        } else {
            intent.putExtra("title", calendarEvent.getTitle());
            intent.putExtra("description", calendarEvent.getDescription());
            intent.putExtra("dtstart", startDate.getTime());
            intent.putExtra("dtend", endDate.getTime());
            intent.putExtra("eventTimezone", timeZone.getID());
            if (GeneralUtils.isNotEmpty(calendarEvent.getFrequency())) {
                intent.putExtra("rrule", "FREQ=" + calendarEvent.getFrequency() + ";COUNT=" + calendarEvent.getFrequencyCount());
            }
        }


        if (Build.VERSION.SDK_INT >= 16) {
            intent.setData(CalendarContract.Events.CONTENT_URI);
        } else {
            intent.setData(Uri.parse("content://com.android.calendar/events"));
        }
        // Checking for a handling activity first avoids the exception startActivity throws when no
        // app accepts the insert intent. In that case the event is only logged and is not added.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "Please Add The Event To Calendar"));
        } else {
            Logger.e("Card Could Not Find Calendar Application");
        }


    }


}
