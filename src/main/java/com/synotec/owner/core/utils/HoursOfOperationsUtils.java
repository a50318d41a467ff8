/*
 * Splits an hours value written as a decimal number of hours, such as "9.5", into an hour string
 * and a minute string, and the Integer variants parse those strings. getHour keeps the text before
 * the first dot, and getMinute maps a quarter-hour fraction to minutes.
 */
package com.synotec.owner.core.utils;

import android.content.Context;

public class HoursOfOperationsUtils {
    public static int getStartHourInteger(Context context, int dayOfWeek) {
        // Integer.parseInt throws NumberFormatException when the string it receives is not a plain
        // integer.
        return Integer.parseInt(getStartHour(context, dayOfWeek));
    }

    public static String getStartHour(Context context, int dayOfWeek) {
        String operatingHours = "";
        return getHour(operatingHours);
    }

    private static String getHour(String operatingHours) {
        // split takes a regex, so the dot is escaped. "17.75" gives "17", and a value with no dot
        // is returned whole.
        String[] splits = operatingHours.split("\\.");
        return splits[0];
    }

    public static int getStartMinuteInteger(Context context, int dayOfWeek) {
        return Integer.parseInt(getStartMinute(context, dayOfWeek));
    }

    public static String getStartMinute(Context context, int dayOfWeek) {
        return "";
    }

    private static String getMinute(String operatingHours) {
        String[] splits = operatingHours.split("\\.");
        String minutes = "0";

        // Only the fractions "25", "5" or "50", and "75" are recognised, giving "15", "30" and
        // "45". Any other fraction, such as "05", and a value with no dot give "0".
        if (splits.length > 1) {
            if (splits[1].equals("5") || splits[1].equals("50")) {
                minutes = "30";
            } else if (splits[1].equals("75")) {
                minutes = "45";
            } else if (splits[1].equals("25")) {
                minutes = "15";
            }
        }

        return minutes;
    }

    public static int getEndHourInteger(Context context, int dayOfWeek) {
        return Integer.parseInt(getEndHour(context, dayOfWeek));
    }

    public static String getEndHour(Context context, int dayOfWeek) {
        String operatingHours = "";
        return getHour(operatingHours);
    }

    public static int getEndMinuteInteger(Context context, int dayOfWeek) {
        return Integer.parseInt(getEndMinute(context, dayOfWeek));
    }

    public static String getEndMinute(Context context, int dayOfWeek) {
        return "";
    }
}
