package com.a.a.solver2;

import android.util.Log;

import java.util.Collection;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AppLog {

    private static Hashtable tagCache = new Hashtable();

    /**
     * Returned by getLogEntries for the crash report; a concurrent queue can be iterated while
     * other threads add entries.
     */
    private static ConcurrentLinkedQueue logEntries = new ConcurrentLinkedQueue();

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void verbose(String tag, String msg) {
        tag = trimTag(tag);
        // Verbose through warn output happens only in debug builds and when the platform enables
        // that level for the tag.
        if (AppConfig.debug && Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void debug(String tag, String msg) {
        tag = trimTag(tag);
        if (AppConfig.debug && Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void info(String tag, String msg) {
        tag = trimTag(tag);
        if (AppConfig.debug && Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void warn(String tag, String msg) {
        tag = trimTag(tag);
        if (AppConfig.debug && Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void error(String tag, String msg) {
        tag = trimTag(tag);
        // Errors are logged in release builds too; only Log.isLoggable decides.
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg);
        }
    }

    /** use this to encapsulate the usage of the Android logging and have better control over it */
    public static void errorWithCause(String tag, String msg, Throwable e) {
        tag = trimTag(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * Log.isLoggable can reject tags over 23 characters, so every tag is cut first;
     * "CustomExceptionHandler" has 22 and stays whole. A null tag throws here.
     */
    private static String trimTag(String tag) {
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /** returns the current log entries */
    public static Collection getLogEntries() {
        return logEntries;
    }
}
