package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @SuppressWarnings("deprecation")
    static Activity open(Activity from, String key) {
        return Host.start(((PreferenceActivity) from).findPreference(key).getIntent());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsFromTheMenuReachThePushService() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        PreferenceActivity push = (PreferenceActivity) open(Host.next(main), "push_setting");
        PushTest.push("Hidden", "all_noti is off", "normal", "none", "false");
        assertTrue(PushTest.notifications().isEmpty());

        ((CheckBoxPreference) push.findPreference("all_noti")).setChecked(true);
        ((ListPreference) push.findPreference("sound_vib_setting")).setValue("3");
        PushTest.push("Shown", "all_noti is on", "normal", "none", "false");
        assertEquals(1, PushTest.notifications().size());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void activeFollowsTheScreenInFront() {
        ActivityController<YoungcartSetting> controller = Robolectric.buildActivity(YoungcartSetting.class).setup();
        assertTrue(YoungcartSetting.active);
        controller.pause();
        assertFalse(YoungcartSetting.active);
    }
}
