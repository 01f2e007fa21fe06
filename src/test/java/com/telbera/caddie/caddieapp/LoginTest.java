package com.telbera.caddie.caddieapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    SharedPreferences prefs;
    Activity main;

    @Before
    public void start() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    LoginActivity openFromMenu() {
        shadowOf(main).clickMenuItem(R.id.menu_login);
        return (LoginActivity) Host.start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    EditText field(Activity login, int id) {
        return (EditText) login.findViewById(id);
    }

    void returnResult(Activity login) {
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void loginFromMenuIsKeptEncryptedAndFilledInNextTime() {
        LoginActivity login = openFromMenu();
        field(login, R.id.id).setText("golfer");
        field(login, R.id.password).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();

        Intent result = shadowOf(login).getResultIntent();
        assertTrue(login.isFinishing());
        assertEquals("login", result.getStringExtra("act"));
        assertNotEquals("golfer", result.getStringExtra("Id"));
        returnResult(login);
        assertEquals(result.getStringExtra("Id"), prefs.getString("Id", null));

        LoginActivity again = openFromMenu();
        assertEquals("golfer", field(again, R.id.id).getText().toString());
        assertEquals("pw1", field(again, R.id.password).getText().toString());
    }

    @Test
    public void invalidInputShowsErrorsAndReturnsNothing() {
        LoginActivity login = openFromMenu();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.notid), field(login, R.id.id).getError().toString());
        assertEquals(login.getString(R.string.notpass), field(login, R.id.password).getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        prefs.edit().putString("login_sort", "email").commit();
        login = openFromMenu();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field(login, R.id.id).getInputType());
        field(login, R.id.id).setText("not-an-email");
        field(login, R.id.password).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.wrongemail), field(login, R.id.id).getError().toString());
        assertNull(field(login, R.id.password).getError());
        assertFalse(login.isFinishing());
    }

    @Test
    public void everyWayOutReturnsItsAction() {
        prefs.edit().putBoolean("use_social", true).putString("social_naver", "true").commit();
        int[] buttons = {R.id.signUpbtn, R.id.findbtn, R.id.naver, R.id.not_login, R.id.b_back};
        String[] results = {"act register", "act password_lost", "social naver", "notlogin none", "notlogin none"};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = openFromMenu();
            login.findViewById(buttons[i]).performClick();
            Intent result = shadowOf(login).getResultIntent();
            assertEquals(results[i], result.getStringExtra("act") + " " + result.getStringExtra("data"));
        }
        LoginActivity login = openFromMenu();
        login.onBackPressed();
        assertEquals("finish", shadowOf(login).getResultIntent().getStringExtra("act"));
    }

    @Test
    public void backInNmModeAsksBeforeClosingTheApp() {
        prefs.edit().putString("nologin", "NM").commit();
        LoginActivity login = openFromMenu();
        assertTrue(login.findViewById(R.id.not_login).getVisibility() != android.view.View.VISIBLE);
        login.onBackPressed();
        assertFalse(login.isFinishing());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing() && main.isFinishing());
    }
}
