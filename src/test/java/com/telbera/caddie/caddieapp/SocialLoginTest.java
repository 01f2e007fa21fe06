/*
 * Robolectric tests of the social login screen, which is started for a result from the main
 * activity's menu. Each test writes "social_<provider>" flags and a "nologin" mode to the default
 * shared preferences, then opens the screen. It then checks which provider buttons show, the top
 * spacer height in dp, and the "data" extra returned on a tap or on back.
 */
package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * Parallel to IDS, so index i pairs a provider name with its button id; reordering one array
     * without the other breaks the visibility check.
     */
    static final String[] PROVIDERS = {"naver", "kakao", "facebook", "twitter", "google", "daum"};
    static final int[] IDS = {R.id.naver, R.id.kakao, R.id.facebook, R.id.twitter, R.id.google, R.id.daum};

    SharedPreferences prefs;
    Activity main;

    @Before
    public void start() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Activity open(String... on) {
        for (String provider : on) {
            // commit writes synchronously, so the flag is stored before the menu click starts the
            // screen.
            prefs.edit().putString("social_" + provider, "true").commit();
        }
        shadowOf(main).clickMenuItem(R.id.menu_social_login);
        // Flags are never cleared, so within one test each call adds to the providers set by
        // earlier calls.
        return Host.start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    int spacerDp(Activity social) {
        // Pixel height divided by density gives dp; the int cast truncates any fraction.
        return (int) (social.findViewById(R.id.vertical_top).getLayoutParams().height / social.getResources().getDisplayMetrics().density);
    }

    @Test
    public void onlyChosenProvidersShowAndTheTappedOneComesBack() {
        Activity social = open("naver", "kakao", "twitter");
        for (int i = 0; i < IDS.length; i++) {
            boolean on = PROVIDERS[i].equals("naver") || PROVIDERS[i].equals("kakao") || PROVIDERS[i].equals("twitter");
            assertEquals(PROVIDERS[i], on, social.findViewById(IDS[i]).getVisibility() == View.VISIBLE);
        }
        // Three providers give 80 dp, one gives 100 and all six give 40.
        assertEquals(80, spacerDp(social));

        social.findViewById(R.id.kakao).performClick();
        assertTrue(social.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
        assertEquals("kakao", shadowOf(social).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void spacerFollowsTheNumberOfProviders() {
        assertEquals(100, spacerDp(open("google")));
        assertEquals(40, spacerDp(open(PROVIDERS)));
    }

    @Test
    public void skipIsHiddenInNAndBackAsksInNm() {
        Activity social = open();
        social.onBackPressed();
        // With no "nologin" mode set, back finishes with "notlogin" as the result.
        assertEquals("notlogin", shadowOf(social).getResultIntent().getStringExtra("data"));

        prefs.edit().putString("nologin", "N").commit();
        assertEquals(View.GONE, open().findViewById(R.id.not_login).getVisibility());

        prefs.edit().putString("nologin", "NM").commit();
        social = open();
        social.onBackPressed();
        assertFalse(social.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }
}
