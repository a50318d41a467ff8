/*
 * Logs an info line whenever a screen built on this action-bar base is paused or resumed, and
 * leaves the drawer methods of IBaseSynoTecActivity to subclasses.
 */
package com.synotec.owner.core.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.synotec.owner.core.utils.LogUtils;

public abstract class BaseSynoTecActionBarActivity extends AppCompatActivity implements IBaseSynoTecActivity {

    private static final String LOG_TAG = "BaseDcActionBarActivity";

    @Override
    public void onPause() {
        super.onPause();
        // The message adds this class's own tag, not the subclass name, so every subclass logs the
        // same text.
        LogUtils.i(LOG_TAG, "Screen minimized: " + LOG_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(LOG_TAG, "Screen maximized: " + LOG_TAG);
    }
}
