/*
 * Turns Date values and millisecond counts into short display strings: numeric dates, month names,
 * clock times, ordinal days and "1h 30min"-style durations. Every method builds a new
 * SimpleDateFormat on each call, so no formatter instance is shared between calls or threads. Most
 * patterns pin Locale.US, but the private getFormattedDate helper and getFormattedTimeFromBackend
 * use the device's default locale. The ordinal helpers join a formatted date to a suffix computed
 * from the Calendar day of month.
 */
package com.synotec.owner.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    private static String getFormattedDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String getFormattedDate(Date date) {
        return getFormattedDate(date, "M/dd/yy");
    }

    public static String getDayAndMonth(Date date) {
        return getFormattedDate(date, "M/d");
    }

    /**
     * A negative input yields an empty string. Minutes are taken modulo 60 while hours are not
     * capped, and seconds are truncated. For example, 5,400,000 ms is 90 minutes and gives "1h
     * 30min", 1,500,000 ms gives "25min", and 90,000,000 ms gives "25h 0min".
     */
    public static String getDuration(long millis) {
        if (millis < 0) {
            return "";
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long hours = TimeUnit.MILLISECONDS.toHours(millis);

        if (hours == 0) return minutes + "min";

        return hours + "h " + minutes + "min";
    }

    public static String getDuration(long fromMillis, long toMillis) {
        // One minute is added to the difference. A 59-minute span (3,540,000 ms) therefore reports
        // "1h 0min", and a zero-length span reports "1min". If toMillis is more than a minute
        // before fromMillis, the sum stays negative and the result is empty.
        long durationInMillis = toMillis - fromMillis + 1000 * 60;
        return getDuration(durationInMillis);
    }

    private static String getDayOfMonthSuffix(int n) {
        // 11, 12 and 13 are checked first because their last digit would otherwise select "st",
        // "nd" or "rd". For example, 21 gives "st", 12 gives "th" and 23 gives "rd".
        if (n >= 11 && n <= 13) {
            return "th";
        }

        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static String getOrdinalDate(int n) {
        // getOrdinalDate(22) returns "22nd".
        return n + getDayOfMonthSuffix(n);
    }

    public static String getMonthResumeDayAndHour(long millis) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM-d | h:mm a", Locale.US);
        // SimpleDateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so
        // the long is boxed and formatted directly.
        return simpleFormat.format(millis);
    }

    public static String getDay(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("dd", Locale.US);
        return outFormat.format(date);
    }

    public static String getMonth(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("MMM", Locale.US);
        return outFormat.format(date);
    }

    static String getMonthResumeAndDay(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("MMM d", Locale.US);

        // Calendar.getInstance uses the default time zone, as the formatter does, so the suffix
        // matches the day number printed by the "d" pattern.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return outFormat.format(date) + getDayOfMonthSuffix(day);
    }

    public static String getFullMonth(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM", Locale.US);
        return outFormat.format(date);
    }

    public static String getMonthAndYear(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        return outFormat.format(date);
    }

    public static String getFormattedTimeFromBackend(Date date) {
        SimpleDateFormat simpleFormat;
        simpleFormat = new SimpleDateFormat("h:mm a");
        return simpleFormat.format(date);
    }

    public static String getFormattedTimeFromBackend(Long millis) {
        // millis is unboxed here, so it must be non-null.
        return getFormattedTimeFromBackend(new Date(millis));
    }

    public static String getFullMonthAndDay(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM d", Locale.US);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return outFormat.format(date) + getDayOfMonthSuffix(day);
    }

    public static String getScheduledForUserFormattedDate(Date date) {
        return getFormattedDate(date, "M/dd/yy, h:mm a");
    }
}
