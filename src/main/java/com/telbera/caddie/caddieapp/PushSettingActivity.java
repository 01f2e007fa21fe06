package com.telbera.caddie.caddieapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Notification settings that MyFirebaseMessagingService reads from the default SharedPreferences.
 */
public class PushSettingActivity extends PreferenceActivity {

    // True while this screen is in front; the push service reads it.
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_setting);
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
