package com.telbera.caddie.caddieapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher screen. It stays under MainActivity (FinishActivity closes both through fa) and hands
 * its own extras, such as "sort" and "address" from a notification tap, on to MainActivity.
 */
public class IntroActivity extends Activity {

    public static Activity fa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fa = this;

        Intent i = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            i.putExtras(getIntent().getExtras());
        }
        startActivity(i);
    }
}
