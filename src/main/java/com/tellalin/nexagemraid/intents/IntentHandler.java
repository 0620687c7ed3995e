/*
 * Turns action strings from ad content (URLs, tel/sms URIs, mailto-style links, an intent: URI, a
 * JSON event) into Android intents and launches them from the held context. Every launch checks
 * whether the context is a TellalinAdActivity: if so it calls startActivityForResult with request
 * code 100, otherwise startActivity. The email and share methods parse their link into instance
 * fields, may download an attachment through FileDownloader, and then pass everything to
 * shareMedia. When a file is attached, shareMedia first has MediaScannerConnection scan it to get
 * a content Uri, then opens a chooser on the UI thread. savePictureInBackground copies a remote
 * image into the public Pictures folder on a new thread.
 */
package com.tellalin.nexagemraid.intents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.CalendarEvent;
import com.tellalin.sdk.net.FileDownloader;
import com.tellalin.sdk.utils.CalendarEventUtils;
import com.tellalin.sdk.utils.DebugToast;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IntentHandler {

    /**
     * Used for every launch, system-service lookup and media scan. Its runtime type decides
     * between startActivityForResult and startActivity, and the attachment path of shareMedia
     * needs it to be an Activity.
     */
    private final Context context;

    public IntentHandler(Context context) {
        this.context = context;
    }

    private Intent createIntent(final String recipient, final String subjectLine, final String body, final String packageName) {
        Intent intent;
        if (StringUtils.isNotEmpty(recipient)) {
            String recipiant = recipient;

            // split(":")[1] keeps only the text between the first and second colon. A recipient
            // with no colon gives an empty address, but the intent still gets the mail type.
            if (recipiant.contains(":"))
                recipiant = recipiant.split(":")[1];
            else
                recipiant = "";

            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipiant});
            intent.setType("message/rfc822");

        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A null or empty package leaves the intent open to any matching app; otherwise only that
        // package can receive it.
        if (StringUtils.isNotEmpty(packageName))
            intent.setPackage(packageName);
        // setFlags replaces any earlier flags. shareMedia keeps this read grant on the attachment
        // path by using addFlags. On the no-file path it calls setFlags, which replaces the grant.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Copies 1024-byte chunks until read returns -1. A read or write error ends the copy and is
     * only logged, and the method returns normally. savePicture therefore goes on to close the
     * streams and scan whatever bytes were written.
     */
    private void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Throwable throwable) {
            Logger.printStackTrace("Error saving picture: ", throwable);
        }
    }

    /**
     * With a mediaFile, the file is scanned first so that the scan callback supplies a content
     * Uri. That Uri is attached as EXTRA_STREAM and a chooser is shown. Without a file, the intent
     * is launched directly with no chooser.
     */
    private void shareMedia(final String recipient, final String subjectLine, final String body, final String mediaFile, final String packageName) {

        final Intent intent = createIntent(recipient, subjectLine, body, packageName);

        if (StringUtils.isNotEmpty(mediaFile)) {
            // Mail intents keep rfc822 so mail apps stay targets. Any other share with a file
            // becomes image/jpeg, whatever the file actually contains.
            if (!"message/rfc822".equals(intent.getType()))
                intent.setType("image/jpeg");

            File imageSrc = new File(mediaFile);
            MediaScannerConnection.scanFile(context, new String[]{imageSrc.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, final Uri uri) {
                    // Only an Activity context can post to the UI thread with runOnUiThread. For
                    // any other context the scan still runs, but nothing is launched.
                    if (!(context instanceof Activity)) return;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the scan produced no Uri, null is stored as the stream and
                                // the chooser still opens.
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // addFlags, unlike setFlags, keeps the
                                // FLAG_GRANT_READ_URI_PERMISSION set in createIntent, so the
                                // receiving app can read the attachment Uri.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (context instanceof TellalinAdActivity)
                                    ((TellalinAdActivity) context).startActivityForResult(Intent.createChooser(intent, "Choose app to share"), 100);
                                else
                                    context.startActivity(Intent.createChooser(intent, "Choose app to share"));
                            } catch (ActivityNotFoundException ae) {
                                // Only ActivityNotFoundException is handled here. This runs later
                                // on the UI thread, so the public caller has already returned
                                // true.
                                DebugToast.showAlert(context, "Share activity not found");
                            }
                        }
                    });

                }
            });

        } else {
            // Nothing catches a missing handler in this branch. When called synchronously from
            // sendEmail or the share methods, the exception reaches their catch and they return
            // false.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);
        }

    }

    /**
     * Returns the TellalinAd folder under the public Pictures directory, creating it if needed.
     * mkdirs returns false when the folder already exists, so exists() separates that case from a
     * real failure. Returns null when storage is not mounted or the folder can't be created.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TellalinAd");
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    Logger.e("Failed to create camera directory");
                    return null;
                }
            }
        } else {
            Logger.e("External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    /**
     * Blocking network and file I/O, so it is called only from the thread started by
     * savePictureInBackground. Results appear only as toasts and log lines.
     */
    private void savePicture(String imageURL) {

        SimpleDateFormat preDate = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        // The name is "img", then the yyyy-MM-dd-HHmmss timestamp, then ".png", whatever the image
        // format; a save at 14:03:09 ends in "-140309.png". Two saves in the same second get the
        // same path, and the second overwrites the first. A null album dir is concatenated as the
        // text "null".
        String filePath = getAlbumDir() + "/img" + preDate.format(new Date()) + ".png";

        Logger.d("Saving image into: " + filePath);
        try {
            File dest = new File(filePath);
            // Any failure to open, copy or close falls through to the outer catch, which toasts
            // the exception message.
            InputStream in = new URL(imageURL).openStream();
            // The nested finally blocks close the output before the input, and still close the
            // input if creating the output stream throws.
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // The scan makes the new file visible to gallery apps. The success toast comes from
            // the scan callback, so the "Saved image successfully" log below is usually printed
            // before it.
            MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Logger.d("File saves successfully to " + path + ":" + uri);
                    DebugToast.show(context, "Picture Saved !");
                }
            });
            Logger.d("Saved image successfully");
        } catch (Throwable throwable) {
            DebugToast.show(context, "Failed to save picture ! " + throwable.getMessage());
            Logger.printStackTrace("Not able to save image due to invalid URL: ", throwable);
        }
    }

    /**
     * Starts the platform image-capture action with no extras. Any failure, including having no
     * camera app, is only logged.
     */
    public void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);
        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);
        }
    }

    /**
     * dialTo goes to Uri.parse unchanged, so it must already be a dial URI such as "tel:123".
     * ACTION_DIAL only opens the dialer and places no call. Returns false for empty input or a
     * device whose phone type is NONE. An ActivityNotFoundException is not caught here and reaches
     * the caller.
     */
    public final boolean dialNumber(final String dialTo) {
        if (!GeneralUtils.isNotEmpty(dialTo))
            return false;

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // any phone type other than none can initiate a call
        if (tManager != null && tManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(dialTo));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(i, 100);
            else
                context.startActivity(i);

            return true;
        }

        return false;

    }

    /**
     * Parses id as an intent: URI and launches it. On any failure it opens webURI in a viewer
     * instead. Returns true if either launch went through, and false when id is empty or both
     * attempts fail.
     */
    public boolean openDeepLink(String id, String webURI) {

        if (!StringUtils.isNotEmpty(id)) {
            return false;
        }
        final Intent intent;
        try {
            intent = Intent.parseUri(id, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // Adding CATEGORY_BROWSABLE and clearing the component and selector mean the
                // parsed URI can't name an explicit target. Resolution goes only through intent
                // filters that accept browsable intents. setSelector exists only from API 15,
                // hence the version check.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    intent.setSelector(null);
            }
            // The exception is thrown on purpose so that an unresolvable intent takes the same
            // fallback path as a parse or launch failure.
            if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
                Logger.i("Invalid html card action!");
                throw new ActivityNotFoundException("Invalid html card action!");
            }
            // setFlags replaces any flags that were encoded in the intent: URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);
        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);

            if (!StringUtils.isNotEmpty(webURI)) {
                Logger.e("HTML card fallback URL is empty");
                return false;
            }
            Logger.i("HTML card fallback URL is: " + webURI);

            try {
                // The fallback is a plain ACTION_VIEW on webURI, so whatever app handles that
                // scheme opens it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(webURI));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context instanceof TellalinAdActivity)
                    ((TellalinAdActivity) context).startActivityForResult(i, 100);
                else
                    context.startActivity(i);
            } catch (Throwable throwable2) {
                Logger.i("html card Could not start Activity for " + webURI);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds an event described by a JSON string. On API 14 or later with WRITE_CALENDAR granted, it
     * launches an ACTION_INSERT intent with times parsed to epoch millis. Otherwise it splits the
     * date strings by hand into a CalendarEvent for CalendarEventUtils. Any exception ends in a
     * single "Failed to save event" toast.
     */
    public void addCalendarEvent(String calendarEvent) {

        if (!GeneralUtils.isNotEmpty(calendarEvent)) {
            return;
        }
        try {

            // Removing every backslash, and the quotes around nested objects, turns escaped input
            // such as {\"summary\":\"x\"} into {"summary":"x"}. Backslashes inside values are
            // removed as well.
            calendarEvent = calendarEvent.replace("\\", "");
            calendarEvent = calendarEvent.replace("\"{", "{");
            calendarEvent = calendarEvent.replace("}\"", "}");

            JSONObject calendarJson = new JSONObject(calendarEvent);
            // The JSON "description" becomes the title and "summary" becomes the description.
            // Missing keys give "Untitled", "unknown" and "" respectively.
            String title = calendarJson.optString("description", "Untitled");
            String eventLocation = calendarJson.optString("location", "unknown");
            String desc = calendarJson.optString("summary");

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (DeviceInfo.hasPermission(context, "android.permission.WRITE_CALENDAR"))) {
                final String pattern1 = "yyyy-MM-dd'T'HH:mmZ";
                final String pattern2 = "yyyy-MM-dd'T'HH:mm:ssZ";
                final String[] patterns = {pattern1, pattern2};

                // getString throws when "start" is missing, which ends in the failure toast. "end"
                // is optional and is empty when absent.
                String[] timeSlot = {calendarJson.getString("start"), calendarJson.optString("end")};

                // A slot left at 0 means the value was empty or matched neither pattern; the check
                // further down treats that as absent.
                long[] timeArray = new long[2];

                for (int i = 0; i < 2; i++) {
                    if (!TextUtils.isEmpty(timeSlot[i])) {
                        // Strip off any colon present in the timezone since it is not parseable. The timezone needs to be of the form -0800
                        timeSlot[i] = timeSlot[i].replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
                        int index = 0;
                        // The minute pattern is tried first. A value with seconds fails it at the
                        // seconds and is parsed by the second pattern. Each failed attempt logs a
                        // stack trace, and after both fail the slot keeps 0.
                        while (index < patterns.length) {
                            try {
                                final String pattern = patterns[index];
                                final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                                timeArray[i] = sdf.parse(timeSlot[i]).getTime();
                                break;
                            } catch (Throwable throwable) {
                                Logger.printStackTrace(throwable);
                                index++;
                            }
                        }
                    }
                }

                final Intent intent2 = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");

                intent2.putExtra(CalendarContract.Events.TITLE, title);
                intent2.putExtra(CalendarContract.Events.DESCRIPTION, desc);
                intent2.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);

                // Only positive times are added, so an unparsed start or end is left to the
                // calendar app's default.
                if (timeArray[0] > 0)
                    intent2.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeArray[0]);

                if (timeArray[1] > 0)
                    intent2.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, timeArray[1]);

                if (context instanceof TellalinAdActivity)
                    ((TellalinAdActivity) context).startActivityForResult(intent2, 100);
                else
                    context.startActivity(intent2);

            } else {
                // This path uses no date parser. Both start and end must contain "T", because
                // index [1] is read from each split, and a missing "T" throws into the failure
                // toast.
                String startDate_dateTime = calendarJson.optString("start", "");
                String endDate_dateTime = calendarJson.optString("end", "");
                startDate_dateTime = startDate_dateTime.trim();
                endDate_dateTime = endDate_dateTime.trim();

                // split into date and time parts
                String[] startDateSlots = startDate_dateTime.split("T");
                String[] endDateSlots = endDate_dateTime.split("T");

                String startDate = startDateSlots[0];
                String endDate = endDateSlots[0];

                // time without the timezone offset
                String[] startTimeSlots = startDateSlots[1].split("[-+]");
                String startTime = startTimeSlots[0];

                String[] endTimeSlots = endDateSlots[1].split("[-+]");
                String endTime = endTimeSlots[0];

                // the timezone is taken from the offset of the start time, if present
                TimeZone timeZoneGMT = TimeZone.getDefault();
                // The offset comes only from the start value, and the end's offset is ignored. For
                // "10:30+05:30" the first sign is at index 5, giving the zone "GMT+05:30". With no
                // sign, the device default zone is kept.
                Matcher matcher = Pattern.compile("[-+]").matcher(startDateSlots[1]);

                if (matcher.find())
                    timeZoneGMT = TimeZone.getTimeZone("GMT" + startDateSlots[1].substring(matcher.start(), startDateSlots[1].length()));

                String startsAt = startDate + " " + startTime;
                String endsAt = endDate + " " + endTime;

                CalendarEvent calendarEvent1 = new CalendarEvent();
                calendarEvent1.setTitle(title);
                calendarEvent1.setDescription(desc);
                // Recurrence and reminder are always empty on this path.
                calendarEvent1.setRecurrence("");

                calendarEvent1.setReminder("");
                calendarEvent1.setStartDate(startsAt);
                calendarEvent1.setEndDate(endsAt);

                calendarEvent1.setLocation(eventLocation);
                calendarEvent1.setTimeZone(timeZoneGMT);

                CalendarEventUtils.addEventToCalendar(context, calendarEvent1);
            }

        } catch (Throwable throwable) {
            DebugToast.show(context, "Failed to save event ! ");
        }
    }

    public void playVideo(String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);

        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);
        }
    }

    public void playAudio(String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);

        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);
        }
    }

    /**
     * Returns true once the launch call returns without throwing. Returns false for empty input or
     * any exception, for example when no app handles the URL.
     */
    public boolean openWebUrl(String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            if (context instanceof TellalinAdActivity)
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            else
                context.startActivity(intent);

            return true;
        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);
            return false;
        }
    }

    /**
     * Returns at once and starts a new thread for each call. The outcome is reported only through
     * toasts and logs from savePicture.
     */
    public void savePictureInBackground(final String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return;
        }

        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    savePicture(url);
                } catch (Throwable throwable) {
                    Logger.printStackTrace("Could not save picture", throwable);
                }
            }
        });
        th.start();
    }

    public boolean sendSms(String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            final Intent intent;
            if ("sms".equalsIgnoreCase(uri.getScheme())) {
                if (url.contains("//"))
                    uri = Uri.parse(url.replace("//", ""));

                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context instanceof TellalinAdActivity)
                    ((TellalinAdActivity) context).startActivityForResult(intent, 100);
                else
                    context.startActivity(intent);

            } else if ("smsto".equalsIgnoreCase(uri.getScheme())) {
                if (url.contains("//"))
                    uri = Uri.parse(url.replace("//", ""));

                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context instanceof TellalinAdActivity)
                    ((TellalinAdActivity) context).startActivityForResult(intent, 100);
                else
                    context.startActivity(intent);
            }

        } catch (Throwable throwable) {
            Logger.printStackTrace(throwable);
            return false;
        }
        return true;
    }

    /**
     * Filled by the most recent sendEmail or share call and read later by its download callbacks.
     * A second call made before a download finishes changes what the first callback sends.
     * packageName is set only by shareToWhatsApp; the other callers pass null instead of reading
     * it.
     */
    private String recipient = "";
    private String subject = "";
    private String body = "";
    private String attachmentUrl = "";
    private String packageName = "";

    public boolean sendEmail(String href) {
        if (!GeneralUtils.isNotEmpty(href))
            return false;

        try {
            recipient = "";
            subject = "";
            body = "";
            attachmentUrl = "";
            // Text after a second "?" is dropped, because only the first two slots are read.
            String[] dataSlots = href.split("\\?");
            if (dataSlots.length > 0) {
                recipient = URLDecoder.decode(dataSlots[0].trim(), "UTF-8");

                if (dataSlots.length > 1) {
                    String extraInfo = dataSlots[1].trim();
                    if (StringUtils.isNotEmpty(extraInfo)) {
                        String[] params = extraInfo.split("&");
                        if (params.length > 0) {
                            // Matching is by substring, so a key such as "xsubject=" also counts
                            // and the last matching piece wins. URLDecoder turns "%20" and "+"
                            // into spaces, giving "Hi there" in the example.
                            for (String data : params) {
                                if (data.contains("subject="))
                                    subject = URLDecoder.decode(data.substring(data.indexOf("subject=") + 8, data.length()), "UTF-8");
                                if (data.contains("body="))
                                    body = URLDecoder.decode(data.substring(data.indexOf("body=") + 5, data.length()), "UTF-8");
                                if (data.contains("file="))
                                    attachmentUrl = URLDecoder.decode(data.substring(data.indexOf("file=") + 5, data.length()), "UTF-8");
                            }
                        }
                    }
                }
            }
            // Only a URL that HttpRequests.isValidUrl accepts is downloaded into the FileCache
            // folder. On success the listener's value is cast to the local file path; on failure
            // the mail is still shared, without the file.
            if (StringUtils.isNotEmpty(attachmentUrl) && HttpRequests.isValidUrl(attachmentUrl)) {
                String fileName = FileCache.buildCacheFileName(attachmentUrl, "TELLALIN");
                FileDownloader bidManager = new FileDownloader(
                        context,
                        attachmentUrl,
                        fileName,
                        FileCache.getPvFolder(),
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onSuccess(Object bidResponse) {
                                String fileName = (String) bidResponse;
                                shareMedia(recipient, subject, body, fileName, null);
                            }

                            @Override
                            public void onFailure(Object bidResponse) {
                                String error = (String) bidResponse;
                                //Failed to download but open anyway
                                Logger.d("Failed to download attachment" + error);
                                shareMedia(recipient, subject, body, null, null);
                            }

                            @Override
                            public void onProgress(double progress) {

                            }
                        });
                bidManager.start();
            } else {
                shareMedia(recipient, subject, body, null, null);
            }
        } catch (Throwable throwable) {
            Logger.printStackTrace("Send Mail Failed", throwable);
            return false;
        }
        return true;
    }

    public boolean shareToWhatsApp(String href) {
        if (!GeneralUtils.isNotEmpty(href))
            return false;

        try {
            packageName = "com.whatsapp";
            body = "";
            attachmentUrl = "";
            String[] dataSlots = href.split(":");
            if (dataSlots.length > 0) {
                String extraInfo = dataSlots[1].trim();
                if (StringUtils.isNotEmpty(extraInfo)) {
                    String[] params = extraInfo.split("&");
                    if (params.length > 0) {
                        for (String data : params) {
                            if (data.contains("body="))
                                body = URLDecoder.decode(data.substring(data.indexOf("body=") + 5, data.length()), "UTF-8");
                            if (data.contains("file="))
                                attachmentUrl = URLDecoder.decode(data.substring(data.indexOf("file=") + 5, data.length()), "UTF-8");
                        }
                    }
                }
            }
            if (StringUtils.isNotEmpty(attachmentUrl) && HttpRequests.isValidUrl(attachmentUrl)) {
                String fileName = FileCache.buildCacheFileName(attachmentUrl, "TELLALIN");
                FileDownloader bidManager = new FileDownloader(
                        context,
                        attachmentUrl,
                        fileName,
                        FileCache.getPvFolder(),
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onSuccess(Object bidResponse) {
                                String fileName = (String) bidResponse;
                                // The package restriction goes to createIntent, so the chooser can
                                // offer only that one app.
                                shareMedia("", "", body, fileName, packageName);
                            }

                            @Override
                            public void onFailure(Object bidResponse) {
                                String error = (String) bidResponse;
                                //Failed to download but open anyway
                                Logger.d("Failed to download attachment" + error);
                                shareMedia("", "", body, null, packageName);
                            }

                            @Override
                            public void onProgress(double progress) {

                            }
                        });
                bidManager.start();
            } else {
                shareMedia("", "", body, null, packageName);
            }
        } catch (Throwable throwable) {
            Logger.printStackTrace("Send Mail Failed", throwable);
            return false;
        }
        return true;
    }

    /**
     * Uses the same parsing as shareToWhatsApp but with no package restriction. Any app that
     * handles text/plain, or image/jpeg when a file is attached, can receive the share. Errors are
     * logged under the same "Send Mail Failed" text.
     */
    public boolean shareGenericText(String href) {
        if (!GeneralUtils.isNotEmpty(href))
            return false;

        try {
            body = "";
            attachmentUrl = "";
            String[] dataSlots = href.split(":");
            if (dataSlots.length > 0) {
                String extraInfo = dataSlots[1].trim();
                if (StringUtils.isNotEmpty(extraInfo)) {
                    String[] params = extraInfo.split("&");
                    if (params.length > 0) {
                        for (String data : params) {
                            if (data.contains("body="))
                                body = URLDecoder.decode(data.substring(data.indexOf("body=") + 5, data.length()), "UTF-8");
                            if (data.contains("file="))
                                attachmentUrl = URLDecoder.decode(data.substring(data.indexOf("file=") + 5, data.length()), "UTF-8");
                        }
                    }
                }
            }
            if (StringUtils.isNotEmpty(attachmentUrl) && HttpRequests.isValidUrl(attachmentUrl)) {
                String fileName = FileCache.buildCacheFileName(attachmentUrl, "TELLALIN");
                FileDownloader bidManager = new FileDownloader(
                        context,
                        attachmentUrl,
                        fileName,
                        FileCache.getPvFolder(),
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onSuccess(Object bidResponse) {
                                String fileName = (String) bidResponse;
                                shareMedia("", "", body, fileName, null);
                            }

                            @Override
                            public void onFailure(Object bidResponse) {
                                String error = (String) bidResponse;
                                //Failed to download but open anyway
                                Logger.d("Failed to download attachment" + error);
                                shareMedia("", "", body, null, null);
                            }

                            @Override
                            public void onProgress(double progress) {

                            }
                        });
                bidManager.start();
            } else {
                shareMedia("", "", body, null, null);
            }
        } catch (Throwable throwable) {
            Logger.printStackTrace("Send Mail Failed", throwable);
            return false;
        }
        return true;
    }
}
