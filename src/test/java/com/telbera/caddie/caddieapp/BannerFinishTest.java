package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerFinishTest {

    SharedPreferences prefs;

    @Before
    public void configure() {
        // as the site's app configuration stores them
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("bannerfile", "file:///banner.png").putString("eventlink0", "https://example.com/event0")
                .putString("eventlink0_term", "3").putString("event2", "file:///e2.png").putString("event4", "file:///e4.png")
                .putString("eventlink2", "https://example.com/e2").putString("eventlink4", "https://example.com/e4").commit();
    }

    Activity launch() {
        return Host.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
    }

    @Test
    public void mainOpensBannerWhoseImageOpensTheEventLink() {
        Activity banner = Host.next(launch());
        assertEquals(BannerActivity.class, banner.getClass());
        assertEquals(String.format(banner.getString(R.string.readtoday), "3"), ((TextView) banner.findViewById(R.id.close_tx)).getText().toString());

        banner.findViewById(R.id.image_event).performClick();
        Intent open = shadowOf(banner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.com/event0", open.getStringExtra("address"));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void closeForTodayKeepsTheBannerAwayToday() {
        Activity banner = Host.next(launch());
        banner.findViewById(R.id.close_t).performClick();
        assertTrue(banner.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOpensExitDialogWithOneOfTheDashJoinedSlots() {
        prefs.edit().remove("bannerfile").putString("event_value", "2-4").commit();
        Activity main = launch();
        main.onBackPressed();
        FinishActivity finish = (FinishActivity) Host.next(main);

        assertTrue(finish.event_num == 2 || finish.event_num == 4);
        assertEquals("https://example.com/e" + finish.event_num, finish.eventlink);
        finish.findViewById(R.id.image_event).performClick();
        assertEquals(finish.eventlink, shadowOf(finish).getNextStartedActivity().getStringExtra("address"));

        finish.findViewById(R.id.btn_finish).performClick();
        assertTrue(IntroActivity.fa.isFinishing() && main.isFinishing());
    }

    @Test
    public void noEventsFinishesEverythingAtOnce() {
        prefs.edit().remove("bannerfile").putString("event_value", "none").commit();
        Activity main = launch();
        main.onBackPressed();
        Activity finish = Host.next(main);

        assertTrue(finish.isFinishing() && main.isFinishing() && IntroActivity.fa.isFinishing());
    }
}
