/*
 * Thin read and write helpers over SharedPreferences. The Context overloads fetch the preferences
 * through PreferencesProvider, while the SharedPreferences overloads work on the instance they are
 * given.
 */
package com.synotec.owner.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferencesProvider;

public class DataStorageManager {
    public static String readString(Context context, String key) {
        // A missing key reads as an empty string, not null, so an absent key looks the same as a
        // stored empty value.
        return PreferencesProvider.getPreferences(context).getString(key,"");
    }

    public static long readLong(Context context, String key) {
        // A missing key reads as 0.
        return PreferencesProvider.getPreferences(context).getLong(key, 0);
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting a failure to the caller.
        editor.apply();
    }

    public static void writeLong(Context context, String key,long value) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return PreferencesProvider.getPreferences(context).getBoolean(key, defaultValue);
    }
    public static void writeBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * defaultValue is unboxed for getLong, so passing null throws NullPointerException.
     */
    public static long readLong(Context context, String key, Long defaultValue) {
        return PreferencesProvider.getPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Uses the same empty-string default as the Context overload.
     */
    public static String readString(SharedPreferences preferences, String key) {
        return preferences.getString(key,"");
    }

    public static void writeString(SharedPreferences preferences, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean readBoolean(SharedPreferences preferences, String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
    public static void writeBoolean(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    
}
