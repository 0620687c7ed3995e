/*
 * Appends one timestamped line of tag and message to a text file in a folder on external storage;
 * log() simply forwards to writeLog(). The paths are static fields built once when the class
 * loads, so a later change to logFolderName does not move logDirectory or the file paths.
 */
package com.talvonix.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;

public class FileLogger {

    public static String logFolderName = "TalvoNixLog";
    public static String logDirectory = Environment.getExternalStorageDirectory() + "/" + logFolderName;
    public static String logFilePath = logDirectory + "/logs.txt";
    public static String crashLogFilePath = logDirectory + "/crashlogs.txt";
    /**
     * Size cap of 1024 * 1024 = 1,048,576 bytes, checked before each write, so the file can exceed
     * it by one line; after that, new messages are dropped without notice.
     */
    public static long maxLogFileSize = 1024 * 1024;

    public static void log(String tag, String message)
    {
        writeLog(tag, message);
    }

    public static void writeLog(String tag, String message)
    {
        // A null path or message ends the call without creating any folder or file.
        if(logFilePath == null || logDirectory == null || message == null)
            return;

        FileOutputStream fos = null;
        File myDir = new File(logDirectory);
        if (!myDir.exists()) {
            // mkdir creates only the last folder level and its result is ignored; if it fails, the
            // file creation below throws and is caught.
            myDir.mkdir();
        }

        File f = new File(logFilePath);
        try {
            if(!f.exists()) {
                f.createNewFile();
            }

            if(f.length() < maxLogFileSize) {
                fos = new FileOutputStream(f, true);
                String text = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()) + "\tTalvoNix_Log_Start----\t" + tag + "\t" + message + "\n";
                fos.write(text.getBytes());
            }
        } catch (Exception e) {
            // Any creation or write failure is reported only to logcat under the caller's tag,
            // never to the caller.
            Log.e(tag, "SD Card write Problem");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.e(tag, "file close failed");
                }
            }
        }
    }
}
