/*
 * Runs a portrait login screen that is set up from default SharedPreferences and from the
 * launching intent's ERROR_MESSAGE extra, then hands its outcome back to the caller instead of
 * signing in itself. Every exit path writes an "act" and a "data" extra (plus the encrypted "Id"
 * and "Password" after a valid login) onto the launching intent and passes it to setResult before
 * finish. So onCreate must store that intent in intent_back before any handler can fire. In "new"
 * mode, saved credentials are decrypted with the same AESCrypt password that login() uses to
 * encrypt, so values produced there can be read back here.
 */
package com.telbera.caddie.caddieapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Activity that only collects credentials or a choice and returns it as a result; it never calls
 * MainActivity itself.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";

    ImageView naver,kakao,facebook,twitter,google,daum,login_back,logo;
    TextView signup,find,id_icon,pass_icon,appname,join1,join2,b_back;
    EditText editId,input_password;
    Button btn,btn_nologin;
    LinearLayout signupbtn, findbtn,social;
    /**
     * ERROR_MESSAGE picks the layout mode ("re", "re2", "new"), and any other non-null value is
     * shown as alert text at the end of onCreate. nologin "N" or "NM" hides both skip controls,
     * while nologinB "T" or "B" hides just one of them. login_sort "email" switches the id field
     * to email mode.
     */
    String ERROR_MESSAGE=null,nologin,nologinB,login_sort;
    String border_color = "#ffffff";
    String text_color = "#333333";
    /**
     * Fixed defaults that the code below only reads, so the logo branch always runs and the
     * background-colour branch never does.
     */
    boolean Login_use_logo = true,Login_use_background_image=true;
    String Login_background_color = "#1c1b4a";
    FrameLayout login_framelayout;
    /**
     * Decrypted saved credentials, filled only in "new" mode when a stored "Id" exists.
     */
    String Id,Pass;
    /**
     * intent_back is the launching intent, which is reused as the result intent, so extras the
     * caller sent come back alongside the added ones.
     */
    Intent intent_back, intent_s;
    boolean social_naver,social_kakao,social_facebook,social_twitter,social_google,social_daum,use_social;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent_s = new Intent(this, MainActivity.class);

        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent_back = getIntent();
        ERROR_MESSAGE = intent_back.getStringExtra("ERROR_MESSAGE");
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // Reset so that if decryption throws or nothing is stored, the fields are filled with
        // null, which leaves them empty.
        Id = null;Pass = null;

        use_social = shared.getBoolean("use_social", false);
        login_sort = shared.getString("login_sort", "");
        nologin = shared.getString("nologin", "");
        nologinB = shared.getString("nologinB", "");
        // Flags are stored as strings; parseBoolean is true only for "true" in any letter case, so
        // the "" default or any other text hides that icon at 90-95.
        social_naver = Boolean.parseBoolean( shared.getString("social_naver", "") );
        social_kakao = Boolean.parseBoolean( shared.getString("social_kakao", "") );
        social_google = Boolean.parseBoolean( shared.getString("social_google", "") );
        social_facebook = Boolean.parseBoolean( shared.getString("social_facebook", "") );
        social_twitter = Boolean.parseBoolean( shared.getString("social_twitter", "") );
        social_daum = Boolean.parseBoolean( shared.getString("social_daum", "") );

        editId = findViewById(R.id.id);
        signup = findViewById(R.id.signUp);
        find = findViewById(R.id.find);
        input_password = findViewById(R.id.password);
        btn = findViewById(R.id.btn_login);
        social = findViewById(R.id.social);
        btn_nologin = findViewById(R.id.not_login);
        signupbtn = findViewById(R.id.signUpbtn);
        findbtn = findViewById(R.id.findbtn);
        naver = findViewById(R.id.naver);
        kakao = findViewById(R.id.kakao);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        google = findViewById(R.id.google);
        daum = findViewById(R.id.daum);
        if(!social_naver){ naver.setVisibility(View.GONE); }
        if(!social_kakao){ kakao.setVisibility(View.GONE); }
        if(!social_facebook){ facebook.setVisibility(View.GONE); }
        if(!social_twitter){ twitter.setVisibility(View.GONE); }
        if(!social_google){ google.setVisibility(View.GONE); }
        if(!social_daum){ daum.setVisibility(View.GONE); }
        logo = findViewById(R.id.logo_login);
        login_back = findViewById(R.id.login_back);
        login_framelayout = findViewById(R.id.login_framelayout);
        appname = findViewById(R.id.textView2);
        join1 = findViewById(R.id.textView5);
        join2 = findViewById(R.id.textView6);
        id_icon = findViewById(R.id.id_icon);
        pass_icon = findViewById(R.id.pass_icon);
        b_back = findViewById(R.id.b_back);

        // The icon font draws the user, lock and close glyphs from string resources as text, so
        // their colour is set with setTextColor.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/xeicon.ttf");
        id_icon.setTypeface(font);id_icon.setText(R.string.xi_user);
        id_icon.setTextColor(Color.parseColor(text_color));
        pass_icon.setTypeface(font);pass_icon.setText(R.string.xi_lock);
        pass_icon.setTextColor(Color.parseColor(text_color));
        b_back.setTypeface(font);b_back.setText(R.string.xi_close);
        b_back.setTextColor(Color.parseColor(border_color));
        editId.setTextColor(Color.parseColor(text_color));
        input_password.setTextColor(Color.parseColor(text_color));

        appname.setTextColor(Color.parseColor(border_color));
        join1.setTextColor(Color.parseColor(border_color));
        join2.setTextColor(Color.parseColor(border_color));
        signup.setTextColor(Color.parseColor(border_color));
        find.setTextColor(Color.parseColor(border_color));

        // Any editor action on the id field moves focus to the password, but only IME_ACTION_NEXT
        // is reported as handled; other actions return false and the system's default handling
        // still runs.
        editId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        input_password.requestFocus();
                        handled = true;
                        break;
                    default:
                        input_password.requestFocus();
                        break;
                }
                return handled;
            }
        });
        // Any editor action on the password submits through login(), but only IME_ACTION_DONE is
        // consumed.
        input_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        login();
                        handled = true;
                        break;
                    default:
                        login();
                        break;
                }
                return handled;
            }
        });

        if(Login_use_logo){
            appname.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        }
        if(!Login_use_background_image){
           login_framelayout.setBackgroundColor(Color.parseColor(Login_background_color));
            login_back.setVisibility(View.GONE);
        }

        // Focus highlighting: the focused field's hint and icon take text_color, and losing focus
        // greys them to #868686, the same grey setupUI applies when the user taps outside.
        input_password.setOnFocusChangeListener(new View.OnFocusChangeListener() { public void onFocusChange(View v, boolean hasFocus) { if (hasFocus){ input_password.setHintTextColor(Color.parseColor(text_color)); pass_icon.setTextColor(Color.parseColor(text_color)); }else { input_password.setHintTextColor(Color.parseColor("#868686")); pass_icon.setTextColor(Color.parseColor("#868686")); } } });
        editId.setOnFocusChangeListener(new View.OnFocusChangeListener() {public void onFocusChange(View v, boolean hasFocus) { if (hasFocus) { editId.setHintTextColor(Color.parseColor(text_color)); id_icon.setTextColor(Color.parseColor(text_color)); } else { editId.setHintTextColor(Color.parseColor("#868686")); id_icon.setTextColor(Color.parseColor("#868686")); } } });

        //정보수정 페이지에서 왔을때
        if("re".equals(ERROR_MESSAGE)){
            // Hides branding, social row and close icon so that only the credential form and join
            // texts remain.
            appname.setVisibility(View.GONE);
            social.setVisibility(View.GONE);
            b_back.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
            join1.setVisibility(View.VISIBLE);
            join2.setVisibility(View.VISIBLE);
        }
        //정보수정 페이지에서 왔을때 - 비밀번호 변경
        else if("re2".equals(ERROR_MESSAGE)){
            appname.setVisibility(View.GONE);
            social.setVisibility(View.GONE);
            b_back.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
            // Same as "re" except join1 is replaced by the change1 text.
            join1.setText(R.string.change1);
            join1.setVisibility(View.VISIBLE);
            join2.setVisibility(View.VISIBLE);
        }
        //로그인화면 또는 회원가입 창을 띄웠을때
        else if("new".equals(ERROR_MESSAGE)){
            // Prefill happens only when the "Id" key exists; "Pass" falls back to "" if it alone
            // is missing, which AESCrypt may reject, leaving both fields null.
            if( shared.contains("Id")){
                String id_c = shared.getString("Id", "");
                String pass_c = shared.getString("Pass", "");
                try {
                    // Uses the same password string as login() at 346, so ciphertext produced
                    // there decrypts here.
                    Id = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", id_c);
                    Pass = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", pass_c);
                } catch (GeneralSecurityException e) { }
                editId.setText(Id);input_password.setText(Pass);
            }
        }

        // Runs after the mode branches, so use_social false hides the social row in every mode.
        // These hide calls never re-show anything a mode branch already hid.
        if(!use_social){social.setVisibility(View.GONE);}
        // Example: nologin "Y" with nologinB "T" hides the skip button and keeps the close icon;
        // with nologinB "B" the reverse; any other nologinB keeps both.
        if(nologin.equals("N")||nologin.equals("NM")){ b_back.setVisibility(View.GONE);btn_nologin.setVisibility(View.GONE); } else {
            if (nologinB.equals("T")) { btn_nologin.setVisibility(View.GONE); }
            if (nologinB.equals("B")) { b_back.setVisibility(View.GONE); }
        }

        // Called after all views are found and before the social touch listeners are set. Because
        // a view holds one touch listener, any icon under parent that gets one below loses the
        // listener setupUI gave it.
        setupUI(findViewById(R.id.parent));

        // Email mode is a text field with the email variation; ID mode is plain text.
        if(login_sort.equals("email")){ editId.setHint("Email"); editId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); } else { editId.setHint("ID"); editId.setInputType(InputType.TYPE_CLASS_TEXT); }

        // The button and the password IME action share login(), which disables the button to block
        // repeat submits.
        btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { login(); } });

        // Sign-up and find-password do not open screens here; they return act "act" with data
        // "register" or "password_lost" for the caller to act on.
        signupbtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { intent_back.putExtra("act","act"); intent_back.putExtra("data","register"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        findbtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { intent_back.putExtra("act","act"); intent_back.putExtra("data","password_lost"); setResult(Activity.RESULT_OK, intent_back); finish(); } });

        // Pressed-state effect: ACTION_DOWN shows the "2" drawable and ACTION_UP restores the
        // normal one; returning false lets the click listener below still receive the click.
        naver.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    naver.setImageResource(R.drawable.naver2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    naver.setImageResource(R.drawable.naver);
                }
                return false;
            }
        });
        kakao.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    kakao.setImageResource(R.drawable.kakao2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    kakao.setImageResource(R.drawable.kakao);
                }
                return false;
            }
        });
        daum.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    daum.setImageResource(R.drawable.daum2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    daum.setImageResource(R.drawable.daum);
                }
                return false;
            }
        });
        facebook.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    facebook.setImageResource(R.drawable.facebook2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    facebook.setImageResource(R.drawable.facebook);
                }
                return false;
            }
        });
        google.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    google.setImageResource(R.drawable.google2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    google.setImageResource(R.drawable.google);
                }
                return false;
            }
        });
        twitter.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    twitter.setImageResource(R.drawable.twitter2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    twitter.setImageResource(R.drawable.twitter);
                }
                return false;
            }
        });

        naver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Each social icon returns act "social" with the provider name in data, leaving the
            // actual sign-in to the caller.
            intent_back.putExtra("act","social"); intent_back.putExtra("data","naver"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        daum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("act","social"); intent_back.putExtra("data","daum"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        kakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("act","social"); intent_back.putExtra("data","kakao"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("act","social"); intent_back.putExtra("data","facebook"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("act","social"); intent_back.putExtra("data","twitter"); setResult(Activity.RESULT_OK, intent_back); finish(); } });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("act","social"); intent_back.putExtra("data","google"); setResult(Activity.RESULT_OK, intent_back); finish(); } });


        btn_nologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip button and close icon return the same result, act "notlogin" with data
                // "none".
                intent_back.putExtra("act","notlogin"); intent_back.putExtra("data","none"); setResult(Activity.RESULT_OK, intent_back); finish();
            }
        });
        b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent_back.putExtra("act","notlogin"); intent_back.putExtra("data","none"); setResult(Activity.RESULT_OK, intent_back); finish();
            }
        });

        // The empty branch covers the mode keywords and null; anything else is treated as an error
        // message from the caller and shown in an alert, and the login button is re-enabled.
        if ( ERROR_MESSAGE == null||ERROR_MESSAGE.equals("new")||ERROR_MESSAGE.equals("re")||ERROR_MESSAGE.equals("re2")){}
        else{ new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.notice).setMessage(ERROR_MESSAGE).setPositiveButton("OK", null).show(); btn.setEnabled(true); }
    }
    /**
     * Hides the keyboard only when some view has focus; with no focused view, nothing is done.
     */
    public static void hideSoftKeyboard(Activity activity) { InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); View focused = activity.getCurrentFocus(); if (focused != null) { inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0); } }
    /**
     * Walks the view tree depth-first and attaches a touch listener to every non-EditText view.
     * Touching outside a text field hides the keyboard, greys both hints and clears focus. The
     * listener returns false, so buttons and other views still get their normal click handling.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    LoginActivity.hideSoftKeyboard(LoginActivity.this);
                    input_password.setHintTextColor(Color.parseColor("#868686"));
                    editId.setHintTextColor(Color.parseColor("#868686"));
                    editId.clearFocus();
                    input_password.clearFocus();
                    return false;
                }
            });
        }
        // Only ViewGroups recurse; leaf views, EditTexts included, end the walk at their level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
    /**
     * Validates first; on success, disables the button, encrypts id and password, and returns act
     * "login" with both ciphertexts before finishing.
     */
    public void login() {
        if (!validate()) {
            onLoginFailed();
        } else { btn.setEnabled(false);
        String crypto_id = null, crypto_pass = null;
        String id = editId.getText().toString();
        String pass = input_password.getText().toString();
        // If either encryption throws, the exception is swallowed and that extra is sent as null.
        try {crypto_id = AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", id);crypto_pass = AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", pass);}catch(GeneralSecurityException e){}
        // Result keys are "Id" and "Password", while the preferences read in onCreate use "Id" and
        // "Pass".
        intent_back.putExtra("act","login"); intent_back.putExtra("data","none"); intent_back.putExtra("Id",crypto_id); intent_back.putExtra("Password",crypto_pass); setResult(Activity.RESULT_OK, intent_back); finish();
    }
    }
    @Override
    public void onBackPressed() {
        // With nologin "NM", back asks for confirmation. Quitting calls finish on MainActivity.fa
        // and on this activity and sets no result, and "no" keeps the screen.
        if(nologin.equals("NM")){
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.quit).setMessage(R.string.really_quit).setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.fa.finish();
                    finish();
                }
            }).setNegativeButton(R.string.no, null).show();
        }else {
        // Any other nologin value returns act "finish" with data "none" straight away.
        intent_back.putExtra("data","none"); intent_back.putExtra("act","finish"); setResult(Activity.RESULT_OK, intent_back); finish();
        }
    }
    /**
     * Re-enables the button that login() disables, so a failed attempt can be retried.
     */
    public void onLoginFailed() { Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show(); btn.setEnabled(true); }
    /**
     * Checks both fields without stopping early, so the id and password errors can show at the
     * same time; an error is cleared once its field becomes valid.
     */
    public boolean validate() {
        boolean valid = true;
        String id = editId.getText().toString();
        String password = input_password.getText().toString();

        if(login_sort.equals("email")) {
            if (id.isEmpty()) {
                editId.setError(getString(R.string.notemail));
                valid = false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(id).matches()) {
                editId.setError(getString(R.string.wrongemail));
                valid = false;
            } else {
                editId.setError(null);
            }
        }else{
            if (id.isEmpty()) {
                editId.setError(getString(R.string.notid));
                valid = false;
            } else {
                editId.setError(null);
            }
        }
       // The password is only checked for being empty, so a string of spaces counts as valid.
       if (password.isEmpty()) {
            input_password.setError(getString(R.string.notpass)); valid = false;
        } else {
           input_password.setError(null);
       }return valid;
    }
}
