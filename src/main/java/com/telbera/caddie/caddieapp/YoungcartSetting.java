package com.telbera.caddie.caddieapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Keyword filter for new_product pushes.
 */
public class YoungcartSetting extends PreferenceActivity {

    // True while this screen is in front; the push service reads it.
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.youngcart_setting);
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
