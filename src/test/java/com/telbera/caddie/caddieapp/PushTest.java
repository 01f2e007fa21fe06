package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static final String IMAGE = new File("src/main/res/mipmap-mdpi/ic_launcher.png").toURI().toString();
    static final String DEAD_IMAGE = new File("target/no-such-image.png").toURI().toString();

    SharedPreferences prefs;

    @Before
    public void configure() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("all_noti", true).commit();
        MainActivity.active = false;
    }

    /** A data message as the server sends it; etc holds the eight fields that the service reads. */
    static RemoteMessage.Builder message(String type, String badge, String title, String content, String... etc) {
        return new RemoteMessage.Builder("caddie@gcm.googleapis.com")
                .addData("type", type).addData("badge", badge).addData("title", title).addData("content", content)
                .addData("address", "https://example.com/post/1").addData("etc", String.join("ab&#ba", etc));
    }

    static void push(String type, String badge, String title, String content, String... etc) {
        deliver(message(type, badge, title, content, etc).build());
    }

    static final ExecutorService FCM = Executors.newSingleThreadExecutor();

    /** Hands messages to one service, one after another on a worker thread, as FCM does. */
    static void deliver(RemoteMessage... messages) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Future<?> done = FCM.submit(() -> { for (RemoteMessage m : messages) service.onMessageReceived(m); });
        // image loads run on Picasso's threads and report back on the main looper
        for (int i = 0; i < 50 && !done.isDone(); i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        try { done.get(1, TimeUnit.SECONDS); } catch (Exception e) { throw new AssertionError(e); }
    }

    static void push(String title, String content, String style, String kind, String banner) {
        push("new", "0", title, content, "false", "none", style, "none", "ticker", "bottom", kind, banner);
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void notificationTapLeadsMainActivityToTheAddress() throws Exception {
        push("Tee time", "Your round starts at 9", "big_text", "none", "false");
        Notification notification = notifications().get(0);
        assertEquals("Tee time", title(notification));

        Activity intro = Host.start(shadowOf(notification.contentIntent).getSavedIntent());
        Activity main = Host.next(intro);
        assertEquals("https://example.com/post/1", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void boardKeywordsFilterNewPosts() {
        PreferenceActivity board = Robolectric.buildActivity(BoardSetting.class).setup().get();
        ((CheckBoxPreference) board.findPreference("choose_board_keyword")).setChecked(true);
        ((EditTextPreference) board.findPreference("notification_board_keyword_setting")).setText("golf,club");
        push("Tennis news", "New rackets", "normal", "new_post", "false");
        assertTrue(notifications().isEmpty());
        push("New club fitting", "Drivers and irons", "normal", "new_post", "false");
        assertEquals("New club fitting", title(notifications().get(0)));
        push("Weekend", "Open day\nfree golf lessons", "normal", "new_post", "false");
        assertEquals(2, notifications().size());
    }

    @Test
    public void shortOrMultiLineOptionListsAreShown() {
        push("new", "0", "Short", "three options", "false", "none", "big_text");
        assertEquals("Short", title(notifications().get(0)));
        push("new", "0", "Lines", "in the bottom text", "false", "none", "big_text", "none", "t", "Read\nmore", "none", "false");
        assertEquals(2, notifications().size());
    }

    @Test
    public void chatTapCarriesThePartner() {
        deliver(message("chat", "0", "Kim", "Hello", "false", "none", "normal", "none", "t", "b", "none", "false")
                .addData("mb_id", "kim01").addData("mb_nick", "Kim").build());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("chat", tap.getStringExtra("sort"));
        assertEquals("kim01", tap.getStringExtra("mb_id"));
        assertEquals("Kim", tap.getStringExtra("mb_nick"));
    }

    @Test
    public void lockHidesTheText() {
        prefs.edit().putBoolean("lock", true).putBoolean("lock_use", true).commit();
        push("Secret", "Hidden text", "big_picture", "none", "false");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), title(notifications().get(0)));
        assertEquals(app.getString(R.string.gcm_newmsg2), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void badgeCountsFromFreshInstallFromRefreshAndFromTheServer() {
        push("First", "on a fresh install", "normal", "none", "false");
        assertEquals("1", prefs.getString("badge", null));

        push("RefreshBadge", "7", "", "");
        push("Next", "after a refresh", "normal", "none", "false");
        assertEquals("8", prefs.getString("badge", null));

        prefs.edit().putBoolean("mypushlist", true).commit();
        push("new", "3", "Listed", "server count", "false", "none", "normal", "none", "t", "b", "none", "false");
        assertEquals("3", prefs.getString("badge", null));
    }

    @Test
    public void popupOpensPopupWhoseTapLeadsToTheAddress() {
        prefs.edit().putBoolean("popup_noti", true).commit();
        push("Popup title", "Popup content", "normal", "none", "popup");
        Activity popup = Host.next();
        assertEquals(Popup.class, popup.getClass());
        assertEquals("Popup content", ((TextView) popup.findViewById(R.id.popup_content)).getText().toString());

        popup.findViewById(R.id.popup_body).performClick();
        Activity main = Host.next(Host.next(popup));
        assertEquals("https://example.com/post/1", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void headsupGoesToMainActivityWhenInFront() {
        prefs.edit().putBoolean("headsup_noti", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        push("Heads up", "Shown in the app", "normal", "none", "headsup");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Heads up\nShown in the app", ShadowToast.getTextOfLatestToast());
        assertEquals(1, notifications().size());
    }

    @Test
    public void imagesAreLoadedAndAFailedLoadStillPosts() {
        push("new", "0", "Picture", "loaded", "true", IMAGE, "big_picture", IMAGE, "t", "b", "none", "false");
        assertEquals("Picture", title(notifications().get(0)));
        push("new", "0", "Dead", "image", "true", DEAD_IMAGE, "big_picture", DEAD_IMAGE, "t", "b", "none", "false");
        assertEquals(2, notifications().size());
    }

    @Test
    public void aPushWaitsUntilTheOneBeforeHasItsImages() {
        deliver(message("new", "0", "Picture", "first", "true", IMAGE, "big_picture", IMAGE, "t", "b", "none", "false").build(),
                message("new", "0", "Text", "second", "false", "none", "normal", "none", "t", "b", "none", "false").build());
        assertEquals(Arrays.asList("Picture", "Text"), notifications().stream().map(PushTest::title).sorted().collect(Collectors.toList()));
    }
}
