package com.synotec.owner.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import preferences.PreferencesProvider;

/** This class allows Storing ONLY SIMPLE VALUES in a SharedPreferences file as Key-Value. No need to handle SharedPreferences.Editor and commit changes as in Android standard API. */
@Deprecated
public class TinyDB{

	private SharedPreferences preferences;

	public TinyDB(Context appContext) {
		preferences = PreferencesProvider.getPreferences(appContext);
	}

	/** Clear all SharedPreferences data */
	public void clear() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
    	// apply() updates the in-memory values at once and writes to disk in the background, so a
    	// clear is visible to later reads straight away but reports no write failure.
    	edit.apply();
	}

	/** Get all inserted values in a Map format */
	public Map<String, ?> getAll() {
		return this.preferences.getAll();
	}

	/** This method provides getting a saved boolean value from inserted key (or default value if not found). */
	public boolean getBoolean(String key, boolean defaultVal) {
		return this.preferences.getBoolean(key, defaultVal);
	}

	/** This method provides getting a saved Integer from inserted key (or Integer.MIN_VALUE if not found). */
	public int getInt(String key) {
		// Integer.MIN_VALUE doubles as the "missing" marker, so a stored Integer.MIN_VALUE reads
		// the same as an absent key. A key saved with another type throws ClassCastException.
		return preferences.getInt(key, Integer.MIN_VALUE);
	}

	/** This method provides getting a saved Long from inserted key (or Long.MIN_VALUE if not found). */
	public long getLong(String key) {
		// Long.MIN_VALUE is the "missing" marker, so a stored Long.MIN_VALUE cannot be told apart
		// from an absent key.
		return preferences.getLong(key, Long.MIN_VALUE);
	}

	/** This method provides getting a saved String value from inserted key (or empty String "" if not found). */
	public String getString(String key) {
		// A stored empty string reads the same as an absent key.
		return preferences.getString(key, "");
	}

	/** Save boolean value with inserted key */
	public void putBoolean(String key, boolean value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
    	edit.apply();
		LogUtils.d(getClass().getName(), "Saved " + key + " - "+value);
	}

	/** Save long value with inserted key */
	public void putLong(String key, long value) {
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putLong(key, value);
    	edit.apply();
	}

	/** Save String value with inserted key */
	public void putString(String key, String value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
    	edit.apply();
		LogUtils.d(getClass().getName(), "Saved " + key + " - "+value);
	}

	/** Remove saved value from SharedPreferences as inserted key */
	public void remove(String key) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(key);
    	edit.apply();
	}
}
