package com.telbera.caddie.caddieapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Android's part in the tests: starts the activity that an intent names, as the system would.
 */
final class Host {

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that {@code from} asked for last. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that the app (a service or a PendingIntent) asked for last. */
    static Activity next() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
