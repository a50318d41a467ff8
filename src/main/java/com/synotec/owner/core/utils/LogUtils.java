/*
 * Sends error, warning, info and non-fatal messages to Firebase Crashlytics as breadcrumb lines in
 * the form "PRIORITY/tag/message"; the Logcat hooks have empty bodies. d goes only through
 * logcatOnly, so debug messages never reach Crashlytics. e, i and w go through log to
 * crashlyticCommonLog, and nonFatal also records the throwable as a non-fatal exception report.
 */
package com.synotec.owner.core.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogUtils {
    private static final String LOG_SEPARATOR = "/";

    private static void commonLog(int priority, String tag, String message) {
        // Logcat output is disabled.
    }

    private static void commonLog(int priority, String tag, String message, Throwable throwable) {
        // Logcat output is disabled.
    }

    /**
     * Maps the android.util.Log levels used here to names; VERBOSE, ASSERT and any other value
     * give "UNKNOWN".
     */
    private static String getPriority(int priority) {
        String priorityString;

        switch (priority) {
            case Log.DEBUG:
                priorityString = "DEBUG";
                break;

            case Log.ERROR:
                priorityString = "ERROR";
                break;

            case Log.WARN:
                priorityString = "WARN";
                break;

            case Log.INFO:
                priorityString = "INFO";
                break;

            default:
                priorityString = "UNKNOWN";
                break;
        }

        return priorityString;
    }

    private static void crashlyticCommonLog(int priority, String tag, String message, Throwable throwable) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        commonLog(priority, tag, message);

        // Example: e("Parser", "bad json") writes "ERROR/Parser/bad json". The throwable is not
        // part of this line; e, i and w pass it on only to the Logcat overload.
        String log = getPriority(priority) + LOG_SEPARATOR + tag + LOG_SEPARATOR + message;
        crashlytics.log(log);
    }

    private static void log(int priority, String tag, String message, Throwable throwable) {
        crashlyticCommonLog(priority, tag, message, throwable);
        commonLog(priority, tag, message, throwable);
    }

    private static void log(int priority, String tag, String message) {
        crashlyticCommonLog(priority, tag, message, null);
    }

    private static void logcatOnly(int priority, String tag, String message, Throwable throwable) {
        // Chooses the Logcat overload according to whether a throwable is present.
        if (throwable == null) {
            commonLog(priority, tag, message);
        } else {
            commonLog(priority, tag, message, throwable);
        }
    }

    private static void logcatOnly(int priority, String tag, String message) {
        logcatOnly(priority, tag, message, null);
    }

    public static void d(String tag, String message, Throwable throwable) {
        logcatOnly(Log.DEBUG, tag, message, throwable);
    }

    public static void d(String tag, String message) {
        logcatOnly(Log.DEBUG, tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        log(Log.INFO, tag, message, throwable);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void nonFatal(String tag, String message, Throwable throwable) {
        crashlyticCommonLog(Log.ERROR, tag, message, throwable);
        // Unlike e, this also uploads the throwable through recordException, so its stack trace
        // appears as a separate non-fatal report.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void w(String tag, String message, Throwable throwable) {
        log(Log.WARN, tag, message, throwable);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }
}
