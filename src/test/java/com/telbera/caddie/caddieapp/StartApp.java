package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, with the address given as -Daddress, and prints the screen
 * in front and the URL it shows. Robolectric is the Android host: the page itself is not fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Falls back to a fixed address when no -Daddress is given.
        String address = System.getProperty("address", "https://example.com/");
        // The main screen must end up loading exactly this address, as the last assertion checks.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("sort", "push").putExtra("address", address);
        Activity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

        Activity front = Host.next(intro);
        // This is the URL handed to the WebView; Robolectric records it without fetching the page.
        String url = shadowOf((WebView) front.findViewById(R.id.webview)).getLastLoadedUrl();
        System.out.println("front: " + front.getClass().getSimpleName() + ", showing: " + url);

        assertEquals(MainActivity.class, front.getClass());
        assertEquals(address, url);
    }
}
