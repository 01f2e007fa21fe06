package com.telbera.caddie.caddieapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the lock, and the way to the three notification screens.
 */
public class NewSettingActivity extends PreferenceActivity {

    // True while this screen is in front; the push service reads it.
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.new_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
