/*
 * Stores scheduling limits and thresholds in DataStorageManager and reads them back with built-in
 * fallbacks. completeScheduleParams is the only way to store values, because the per-value setters
 * are private. Until it runs, every getter returns its default. Minute limits are stored as longs,
 * while the pickup and drop-off thresholds are stored as text and parsed into an Integer on each
 * read.
 */
package com.synotec.owner.core.utils.schedule;

import android.content.Context;

import com.synotec.owner.core.domain.schedule.SchedulingLimits;
import com.synotec.owner.core.domain.schedule.SchedulingParameter;
import com.synotec.owner.core.utils.DataStorageManager;

public class ScheduleParamsUtils {

    private static final String SCHEDULE_THRESHOLD_CLOSING_MIN_PICKUP_TAG = "SCHEDULING_THRESHOLD_CLOSING_MIN_PICKUP";

    private static final String SCHEDULE_THRESHOLD_OPENING_MIN_PICKUP_TAG = "SCHEDULING_THRESHOLD_OPENING_MIN_PICKUP";

    private static final String SCHEDULE_THRESHOLD_CLOSING_MIN_RETURN_TAG = "SCHEDULING_THRESHOLD_CLOSING_MIN_RETURN";

    private static final String SCHEDULE_THRESHOLD_OPENING_MIN_RETURN_TAG = "SCHEDULING_THRESHOLD_OPENING_MIN_RETURN";

    private static final String SCHEDULE_THRESHOLD_PICKUP_TAG = "SCHEDULING_THRESHOLD_PICKUP";

    private static final String SCHEDULE_THRESHOLD_DROPOFF_TAG = "SCHEDULING_THRESHOLD_DROPOFF";

    /**
     * These are the fallbacks used when nothing is stored: 120 minutes closing pickup, 45 opening
     * pickup, 0 closing return and, through the copy below, 120 opening return. The fields are not
     * final, so any code in this class that reassigns them changes later fallbacks.
     */
    private static Long DEFAULT_SCHEDULE_CLOSING_MIN_PICKUP = 120L;
    private static Long DEFAULT_SCHEDULE_OPENING_MIN_PICKUP = 45L;
    private static Long DEFAULT_SCHEDULE_CLOSING_MIN_RETURN = 0L;
    /**
     * This takes the value DEFAULT_SCHEDULE_CLOSING_MIN_PICKUP holds at class initialisation
     * (120). Static fields initialise top to bottom, so this declaration must stay below that one,
     * and later reassignments of that field do not carry over.
     */
    private static Long DEFAULT_SCHEDULE_OPENING_MIN_RETURN = DEFAULT_SCHEDULE_CLOSING_MIN_PICKUP;
    /**
     * The thresholds are kept as numeric text and go through Integer.valueOf on fallback, so they
     * must stay parsable whole numbers.
     */
    private static String DEFAULT_SCHEDULE_THRESHOLD_PICKUP = "75";
    private static String DEFAULT_SCHEDULE_THRESHOLD_DROPOFF = "75";

    public static Long getScheduleThresholdClosingMinPickup(Context context) {
        return DataStorageManager.readLong(context, SCHEDULE_THRESHOLD_CLOSING_MIN_PICKUP_TAG,
                DEFAULT_SCHEDULE_CLOSING_MIN_PICKUP);
    }

    public static Long getScheduleThresholdOpeningMinPickup(Context context) {
        return DataStorageManager.readLong(context, SCHEDULE_THRESHOLD_OPENING_MIN_PICKUP_TAG,
                DEFAULT_SCHEDULE_OPENING_MIN_PICKUP);
    }

    public static Long getScheduleThresholdClosingMinReturn(Context context) {
        return DataStorageManager.readLong(context, SCHEDULE_THRESHOLD_CLOSING_MIN_RETURN_TAG,
                DEFAULT_SCHEDULE_CLOSING_MIN_RETURN);
    }

    public static Long getScheduleThresholdOpeningMinReturn(Context context) {
        return DataStorageManager.readLong(context, SCHEDULE_THRESHOLD_OPENING_MIN_RETURN_TAG,
                DEFAULT_SCHEDULE_OPENING_MIN_RETURN);
    }

    /**
     * A null or empty stored string falls back to 75. Any other text goes straight to
     * Integer.valueOf: a stored "75" returns 75, while " 75" or "75.0" throws
     * NumberFormatException to the caller.
     */
    public static Integer getScheduleThresholdPickupValue(Context context){
        String scheduleValue = DataStorageManager.readString(context, SCHEDULE_THRESHOLD_PICKUP_TAG);
        if(scheduleValue != null && !scheduleValue.equals("")){
            return Integer.valueOf(scheduleValue);
        } else {
            return Integer.valueOf(DEFAULT_SCHEDULE_THRESHOLD_PICKUP);
        }
    }

    /**
     * Uses the same fallback and parsing as the pickup threshold, but reads the drop-off key and
     * its own default.
     */
    public static Integer getScheduleThresholdDropOffValue(Context context){
        String scheduleValue = DataStorageManager.readString(context, SCHEDULE_THRESHOLD_DROPOFF_TAG);
        if(scheduleValue != null && !scheduleValue.equals("")){
            return Integer.valueOf(scheduleValue);
        } else {
            return Integer.valueOf(DEFAULT_SCHEDULE_THRESHOLD_DROPOFF);
        }
    }

    /**
     * The setters are private, so values reach storage only through completeScheduleParams.
     */
    private static void setScheduleThresholdClosingMinutesPickup(Context context, Long minutes) {
        DataStorageManager.writeLong(context, SCHEDULE_THRESHOLD_CLOSING_MIN_PICKUP_TAG, minutes);
    }

    private static void setScheduleThresholdOpeningMinutesPickup(Context context, Long minutes) {
        DataStorageManager.writeLong(context, SCHEDULE_THRESHOLD_OPENING_MIN_PICKUP_TAG, minutes);
    }

    private static void setScheduleThresholdClosingMinutesReturn(Context context, Long minutes) {
        DataStorageManager.writeLong(context, SCHEDULE_THRESHOLD_CLOSING_MIN_RETURN_TAG, minutes);
    }

    private static void setScheduleThresholdOpeningMinutesReturn(Context context, Long minutes) {
        DataStorageManager.writeLong(context, SCHEDULE_THRESHOLD_OPENING_MIN_RETURN_TAG, minutes);
    }

    private static void setScheduleThresholdPickup(Context context, String threshold){
        DataStorageManager.writeString(context, SCHEDULE_THRESHOLD_PICKUP_TAG, threshold);
    }

    private static void setScheduleThresholdDropOff(Context context, String threshold){
        DataStorageManager.writeString(context, SCHEDULE_THRESHOLD_DROPOFF_TAG, threshold);
    }

    /**
     * Stores both thresholds, then the four minute limits. The order of the writes does not matter
     * because each uses its own key. schedulingParams and its getLimits() result must both be
     * non-null. If the limits are null, a NullPointerException comes after the two threshold
     * strings are already written, leaving storage partly updated.
     */
    public static void completeScheduleParams(Context context, SchedulingParameter schedulingParams){
        SchedulingLimits schedulingLimits = schedulingParams.getLimits();
        setScheduleThresholdPickup(context, schedulingParams.getSchedulingThresholdPickup());
        setScheduleThresholdDropOff(context, schedulingParams.getSchedulingThresholdDropOff());
        setScheduleThresholdClosingMinutesPickup(context, schedulingLimits.getClosingMinPickup());
        setScheduleThresholdClosingMinutesReturn(context, schedulingLimits.getClosingMinReturn());
        setScheduleThresholdOpeningMinutesReturn(context, schedulingLimits.getOpeningMinReturn());
        setScheduleThresholdOpeningMinutesPickup(context, schedulingLimits.getOpeningMinPickup());
    }

}
