/*
 * Base activity that loads the app's shared preferences once, when the activity is created, and
 * makes them available to subclasses and callers.
 */
package com.synotec.owner.core.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import preferences.PreferencesProvider;

public abstract class BaseSynoTecActivity extends AppCompatActivity {

    protected SharedPreferences sharedPreferences;

    public SharedPreferences getSharedPreferences() {
        // Returns null until onCreate has run, because the field is only set there.
        return sharedPreferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferencesProvider.getPreferences(this);
    }
}
