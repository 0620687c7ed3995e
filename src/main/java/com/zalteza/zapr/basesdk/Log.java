/*
 * Wraps Android logging behind a process-wide threshold that starts at none, so nothing prints
 * until a level is set, either directly or by a background task that reads log_level and
 * log_to_file from a zapr.properties file in the app's external files directory. The static
 * v/d/i/w/e calls all pass through one filter that compares each message's category against that
 * threshold. Instances add an optional append-to-file path keyed by a file name, and still echo
 * each line through the info channel. The threshold and the file flag are static fields shared by
 * every caller.
 */
package com.zalteza.zapr.basesdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Log {
    private static final String LOG_PREFIX = "#ZAPR#: ";

    private static final String TAG = "Zapr";
    /**
     * Static and starts at none, which silences every call until setLogLevel or the properties
     * task changes it.
     */
    private static LOG_LEVEL logLevel = LOG_LEVEL.none;
    /**
     * Declared from most to least verbose; a threshold lets through its own category and every
     * category after it, and none lets nothing through.
     */
    public enum LOG_LEVEL {
        verbose, debug, info, warn, error, none
    }
    /**
     * Set to true by the properties task when log_to_file is true; nothing here sets it back to
     * false. Every instance's writeLogToFile reads it.
     */
    public static boolean shouldWriteToLogFile = false;

    private String mLogFileName;
    private Context mAppContext;

    /**
     * Both values are used only by writeLogToFile; a null context or empty file name makes it skip
     * the file and only log to info.
     */
    public Log(Context applicationContext, String logFileName) {
        this.mAppContext = applicationContext;
        this.mLogFileName = logFileName;
    }

    /**
     * Runs the properties lookup on an AsyncTask so the file read stays off the calling thread;
     * the threshold changes later, when the task runs, not by the time this returns.
     */
    public static void checkAndSetOnDeviceLogLevel(Context context) {
        try {
            if (context != null) {
                new LocalLogLevelSetterTask().execute(context);
            }
        } catch (Exception | Error e) {
            Log.printStackTrace(e);
        }
    }

    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
        if (level == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info || logLevel == LOG_LEVEL.warn) {

        }
    }

    public static LOG_LEVEL getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, String message) {
        logMessage(LOG_LEVEL.verbose, tag, message);
    }

    public static void d(String tag, String message) {
        logMessage(LOG_LEVEL.debug, tag, message);
    }

    public static void i(String tag, String message) {
        logMessage(LOG_LEVEL.info, tag, message);
    }

    public static void w(String tag, String message) {
        logMessage(LOG_LEVEL.warn, tag, message);
    }

    public static void e(String tag, String message) {
        logMessage(LOG_LEVEL.error, tag, message);
    }

    /**
     * Drops the message unless the threshold sits at or before its category in the enum order; for
     * example, with threshold info, i, w and e reach logcat while v and d are dropped. The text
     * sent carries the fixed prefix plus the tag, even though the tag is also passed separately.
     */
    private static void logMessage(LOG_LEVEL messageCategory, String tag, String message) {
        if (logLevel == LOG_LEVEL.none) {
            return;
        }

        message = LOG_PREFIX + tag + " : " + message;

        switch (messageCategory) {
            case verbose:
                if (logLevel == LOG_LEVEL.verbose) {
                    android.util.Log.v(tag, message);
                }
                break;
            case debug:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug) {
                    android.util.Log.d(tag, message);
                }
                break;
            case info:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info) {
                    android.util.Log.i(tag, message);
                }
                break;
            case warn:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info || logLevel == LOG_LEVEL.warn) {
                    android.util.Log.w(tag, message);
                }
                break;
            case error:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info || logLevel == LOG_LEVEL.warn || logLevel == LOG_LEVEL.error) {
                    android.util.Log.e(tag, message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prints only at verbose through warn; at error or none, stack traces are suppressed, even
     * though error messages still print at error.
     */
    public static void printStackTrace(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        if (logLevel == LOG_LEVEL.none || logLevel == LOG_LEVEL.error) {
            return;
        }
        throwable.printStackTrace();
    }

    /**
     * Applies on-device overrides: a parsable log_level other than none replaces the threshold, so
     * the file can raise verbosity but cannot silence logging, and log_to_file equal to true in
     * any letter case turns file logging on.
     */
    private static class LocalLogLevelSetterTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... contextArray) {
            try {
                if (contextArray == null || contextArray[0] == null) {
                    return null;
                }

                Context context = contextArray[0];
                try {
                    Map<String, String> map = getOnDeviceCustomProperties(context);
                    if (map != null) {
                        if (map.containsKey("log_level")) {
                            LOG_LEVEL setLogLevel = getLogLevelValueForString(map.get("log_level"));
                            if (setLogLevel != LOG_LEVEL.none) {
                                Log.setLogLevel(setLogLevel);
                                // Goes through the filter just updated, so this line only appears
                                // when the file set verbose.
                                Log.v(Log.TAG, "Log: Using properties. LogLevel: " + setLogLevel.name());
                            }
                        }

                        if (map.containsKey("log_to_file") && "true".equalsIgnoreCase(map.get("log_to_file"))) {
                            shouldWriteToLogFile = true;
                            Log.v(Log.TAG, "Log: Using properties: Write log to file: true");
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.w(Log.TAG, "Error while loading custom properties file log level");
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
            }
            return null;
        }
    }

    /**
     * Appends one timestamped line to Ariel/Logs/<name>.log under the external files dir, creating
     * the folders and file as needed, only when file logging is on and storage is available;
     * failures are caught and only printed as stack traces. The message then always goes to the
     * info channel, whether or not the file write ran.
     */
    public void writeLogToFile(String tag, String message) {
        if (Log.shouldWriteToLogFile) {
            try {
                if (mAppContext != null && !TextUtils.isEmpty(mLogFileName) && Util.isStorageAvailable()) {
                    File baseAppDir = mAppContext.getExternalFilesDir(null);
                    if (baseAppDir != null) {
                        String baseLogDirPath = baseAppDir.getAbsolutePath() + "/Ariel";
                        try {
                            File logDir = new File(baseLogDirPath + "/Logs/");
                            if(!logDir.exists()) {
                                logDir.mkdirs();
                            }
                            String logFilePath = baseLogDirPath + "/Logs/" + mLogFileName + ".log";
                            File logFile = new File(logFilePath);
                            if (!logFile.exists()) {
                                logFile.createNewFile();
                            }
                            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
                            // The timestamp is day without padding, two-digit month, four-digit
                            // year, two spaces, then 24-hour time; Locale.US keeps the formatting
                            // independent of the device locale.
                            writer.println(String.format(Locale.US, "%1$te/%1$tm/%1$tY  %1$tH:%1$tM:%1$tS", new Date()) + " : " + message);
                            // Closing flushes the buffered writer; the file is reopened in append
                            // mode on each call, so earlier lines are kept.
                            writer.close();
                        } catch (IOException e) {
                            Log.printStackTrace(e);
                        }
                    }
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
            }
        }

        Log.i(tag, message);
    }

    /**
     * Matches without regard to case by lowercasing before valueOf, so "WARN" gives warn; null,
     * empty or unknown strings such as "trace" give none, and unknown ones also print an error.
     */
    public static LOG_LEVEL getLogLevelValueForString(String logLevelString) {
        LOG_LEVEL logLevelValue = LOG_LEVEL.none;
        if (!TextUtils.isEmpty(logLevelString)) {
            try {
                logLevelValue = LOG_LEVEL.valueOf(LOG_LEVEL.class, logLevelString.toLowerCase());
            } catch (IllegalArgumentException e) {
                android.util.Log.e(Log.TAG, "Invalid log_level string");
            }
        }
        return logLevelValue;
    }

    /**
     * Reads the same log_level property as the background task but only returns it, on the calling
     * thread, without changing the threshold; gives none when the context is null, the file is
     * missing or unreadable, or the key is absent.
     */
    public static LOG_LEVEL getLogLevelSetOnDevice(Context applicationContext) {
        LOG_LEVEL logLevel = LOG_LEVEL.none;

        try {
            if (applicationContext != null) {
                Map<String, String> customProperties = Log.getOnDeviceCustomProperties(applicationContext);
                if (customProperties != null && customProperties.containsKey("log_level")) {
                    logLevel = Log.getLogLevelValueForString(customProperties.get("log_level"));
                }
            }
        } catch (Exception e) {
            android.util.Log.w(Log.TAG, "Error while loading custom properties file log level");
        }

        return logLevel;
    }

    /**
     * Copies every string property from zapr.properties into a new map. Returns null when the
     * external dir is unavailable, the path is not a regular file, or loading fails, because the
     * map is created only after load succeeds; an empty file gives an empty map. A null context
     * throws inside the try and also ends in null.
     */
    public static Map<String, String> getOnDeviceCustomProperties(Context context) {
        Map<String, String> propreties = null;
        try {
            File externalDirectory = context.getExternalFilesDir(null);
            if (externalDirectory == null) {
                return null;
            }
            File propertiesFile = new File(externalDirectory.getAbsolutePath() + "/" + "zapr.properties");
            if (!propertiesFile.exists() || !propertiesFile.isFile()) {
                return null;
            }

            Properties defaultProperties = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(propertiesFile);
                defaultProperties.load(in);
                propreties = new HashMap<>();
                Set<String> propertyNameSet = defaultProperties.stringPropertyNames();
                for (String propertyName : propertyNameSet) {
                    propreties.put(propertyName, defaultProperties.getProperty(propertyName));
                }
            } catch (IOException e) {
                android.util.Log.w(Log.TAG, "Error while loading custom properties file");
            } finally {
                // Closed in finally so a failed load does not leave the stream open.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // closing failure is ignored
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w(Log.TAG, "Error while loading custom properties file!");
        }

        return propreties;
    }
}
