/*
 * Holds 27 distinct string constants in one class, so every caller refers to each key through a
 * shared value.
 */
package com.synotec.owner.core.utils;

/**
 * These are compile-time constants, so their values are inlined into callers; the values must stay
 * distinct or two keys would collide.
 */
public class FragmentTags {
    public static final String EXTRA_SERVICES = "extraServices";
    public static final String PROFILE_DYNAMIC = "profileDynamic";
    public static final String LIST_PROFILE = "listProfile";
    public static final String EDIT_PROFILE = "editProfile";
    public static final String LIST_PAYMENT = "listPayment";
    public static final String EDIT_PAYMENT = "editPayment";
    public static final String CHANGE = "change";
    /**
     * The value is just "map", not the constant's name, so any code that matches on the raw string
     * must use "map"; LOGOUT_TAG likewise holds just "logout".
     */
    public static final String MAP_FRAGMENT = "map";
    public static final String STATIC_MAP_FRAGMENT = "staticMap";
    public static final String JOB_STATUS = "jobStatus";
    public static final String SIGN_IN = "signIn";
    public static final String SIGN_UP = "signUp";
    public static final String STATUS_BAR = "statusBar";
    public static final String LOGOUT_TAG = "logout";
    public static final String DASHBOARD = "dashboard";
    public static final String ADD_CAR = "addCar";
    public static final String EDIT_CAR = "editCar";
    public static final String CAR_DATA = "carData";
    public static final String FORGOT = "forgot";
    public static final String CANCEL = "cancel";
    public static final String ADD_PROFILE = "addProfile";
    public static final String ADD_PAYMENT = "addPayment";
    public static final String SCHEDULE_SECTION = "scheduleSection";
    public static final String HISTORY_TRANSACTIONS = "historyTransactions";
    public static final String UN_SUBSCRIBE_REASONS = "unSubscribeReasons";
    public static final String NON_SUBSCRIBER_INFO = "nonSubscriberInfo";
    public static final String JOB_WHERE = "jobWhere";
}
