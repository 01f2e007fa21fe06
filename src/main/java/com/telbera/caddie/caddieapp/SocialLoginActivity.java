/*
 * Shows a portrait-only screen for choosing a social login provider and returns the choice to the
 * activity that started it. onCreate reads string flags from default shared preferences, shows
 * only the enabled provider buttons and counts them. That count sets the height of the top spacer
 * and of the vertical divider bars. Each click writes the choice into the "data" extra of the
 * launching intent, sets RESULT_OK and finishes. The "nologin" preference decides both whether the
 * skip button appears and what Back does.
 */
package com.telbera.caddie.caddieapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SocialLoginActivity extends Activity {
    private static final String TAG = "SocialLoginActivity";
    LinearLayout naver, kakao, facebook, twitter, google, daum;
    Button btn;
    TextView title;
    ImageView logo, login_back;
    LinearLayout vside1, vside2, vside3, vside4, vside5, vsidetop;
    Context context;
    Intent intent_s, intent_back;
    /**
     * Filled by Boolean.parseBoolean, which is true only for the text "true" in any letter case,
     * so a missing key read as "" leaves a provider hidden.
     */
    boolean social_naver, social_kakao, social_facebook, social_twitter, social_google, social_daum;
    String nologin;
    FrameLayout login_framelayout;
    /**
     * These four appearance settings are fixed field values and are not read from preferences, so
     * the background-colour branch below runs only if this field is changed in code.
     */
    boolean Login_use_background_image = true;
    String Login_background_color = "#1c1b4a";
    boolean Login_use_logo = true;
    String text_color_social = "#ffffff";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;

        // The launching intent is reused as the result intent, so extras it already carries go
        // back to the caller together with "data".
        intent_back = getIntent();
        intent_s = new Intent(this, MainActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // another activity 에 있다는 사실을 알림.
        prefs.edit().putString("another_activity", "true").apply();
        prefs.edit().putString("another_activity_name", "LoginActivity_new").apply(); //이름


        // The default "" matches neither "N" nor "NM", so the skip button stays visible and Back
        // returns "notlogin".
        nologin = prefs.getString("nologin", "");
        social_naver = Boolean.parseBoolean(prefs.getString("social_naver", ""));
        social_kakao = Boolean.parseBoolean(prefs.getString("social_kakao", ""));
        social_google = Boolean.parseBoolean(prefs.getString("social_google", ""));
        social_facebook = Boolean.parseBoolean(prefs.getString("social_facebook", ""));
        social_twitter = Boolean.parseBoolean(prefs.getString("social_twitter", ""));
        social_daum = Boolean.parseBoolean(prefs.getString("social_daum", ""));

        btn = findViewById(R.id.not_login);
        naver = findViewById(R.id.naver);
        kakao = findViewById(R.id.kakao);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        google = findViewById(R.id.google);
        daum = findViewById(R.id.daum);

        title = findViewById(R.id.textView2);
        title.setTextColor(Color.parseColor(text_color_social)); //단순 텍스트 색깔
        logo = findViewById(R.id.logo_login);

        // Counts the visible provider buttons, from 0 to 6; both the spacer height and the divider
        // height are derived from it.
        int shown = 0;

        vsidetop = findViewById(R.id.vertical_top);
        vside1 = findViewById(R.id.vertical_s1);
        vside5 = findViewById(R.id.vertical_s5);
        vside2 = findViewById(R.id.vertical_s2);
        vside3 = findViewById(R.id.vertical_s3);
        vside4 = findViewById(R.id.vertical_s4);

        // 배경 이미지 사용하기
        login_back = findViewById(R.id.login_back);
        login_framelayout = findViewById(R.id.login_framelayout);
        // With the image turned off, the frame is painted with the fixed colour and the image view
        // is removed from layout.
        if (!Login_use_background_image) {
            login_framelayout.setBackgroundColor(Color.parseColor(Login_background_color));
            login_back.setVisibility(View.GONE);
        }

        //나눌 갯수 확인
        if (social_naver) {
            //naver 다른놈이 켜져 있다면 세로금 그어주기
            if (social_facebook || social_twitter || social_google) {
                vside3.setVisibility(View.VISIBLE);
            }
            naver.setVisibility(View.VISIBLE);
            shown++;
        }
        if (social_kakao) {
            //다른놈이 켜져 있다면 세로금 그어주기
            if (social_facebook || social_twitter || social_google || social_naver) {
                vside4.setVisibility(View.VISIBLE);
            }
            kakao.setVisibility(View.VISIBLE);
            shown++;
        }
        if (social_google) {
            //다른놈이 켜져 있다면 세로금 그어주기
            if (social_facebook || social_twitter) {
                vside2.setVisibility(View.VISIBLE);
            }
            google.setVisibility(View.VISIBLE);
            shown++;
        }
        if (social_facebook) {
            //다른놈이 켜져 있다면 세로금 그어주기
            if (social_twitter) {
                vside1.setVisibility(View.VISIBLE);
            }
            facebook.setVisibility(View.VISIBLE);
            shown++;
        }
        if (social_daum) {
            //다른놈이 켜져 있다면 세로금 그어주기
            if (social_facebook || social_twitter || social_google || social_naver || social_kakao) {
                vside5.setVisibility(View.VISIBLE);
            }
            daum.setVisibility(View.VISIBLE);
            shown++;
        }
        // Twitter shows no bar of its own.
        if (social_twitter) {
            twitter.setVisibility(View.VISIBLE);
            shown++;
        }

        // When the logo is used, the text title is hidden so that only one of the two heading
        // views shows.
        if (Login_use_logo) {
            title.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        }

        int top_height=40;
        // Fewer buttons get a taller spacer, 10dp less for each extra button: three shown gives
        // 80dp. A count of 0 or 6 falls to the default and keeps 40dp.
        switch (shown) {
            case 1:
                top_height = 100;
                break;
            case 2:
                top_height=90;
                break;
            case 3:
                top_height=80;
                break;
            case 4:
                top_height=70;
                break;
            case 5:
                top_height=60;
                break;
            default: {

            }
            break;
        }
        // The existing LayoutParams object is changed in place without setLayoutParams; this runs
        // in onCreate, before the first layout pass, so the new height is the one used.
        ViewGroup.LayoutParams paramstop = vsidetop.getLayoutParams();
        paramstop.height = getdp(top_height);

        // 세로선 그리기 ------------
        int divider_height = (7-shown) * 7;
        // 1 이나 6 일때는 이 간격을 적용하지 않는다.
        if (!(shown == 1 || shown == 6)) {
            if (social_twitter) {
                ViewGroup.LayoutParams params1 = vside1.getLayoutParams();
                params1.height = getdp(divider_height);
            }
            if (social_facebook) {
                ViewGroup.LayoutParams params2 = vside2.getLayoutParams();
                params2.height = getdp(divider_height);
            }
            if (social_google) {

                ViewGroup.LayoutParams params3 = vside3.getLayoutParams();
                params3.height = getdp(divider_height);
            }
            if (social_naver) {

                ViewGroup.LayoutParams params4 = vside4.getLayoutParams();
                params4.height = getdp(divider_height);
            }
            if (social_daum) {
                ViewGroup.LayoutParams params5 = vside5.getLayoutParams();
                params5.height = getdp(divider_height);
            }
        }
        // With all six buttons shown, every gating flag is on, so every bar gets the fixed 13dp
        // instead of the formula's 7dp.
        if (shown == 6) {
            if (social_twitter) {
                ViewGroup.LayoutParams params1 = vside1.getLayoutParams();
                params1.height = getdp(13);
            }
            if (social_facebook) {
                ViewGroup.LayoutParams params2 = vside2.getLayoutParams();
                params2.height = getdp(13);
            }
            if (social_google) {

                ViewGroup.LayoutParams params3 = vside3.getLayoutParams();
                params3.height = getdp(13);
            }
            if (social_naver) {

                ViewGroup.LayoutParams params4 = vside4.getLayoutParams();
                params4.height = getdp(13);
            }
            if (social_daum) {
                ViewGroup.LayoutParams params5 = vside5.getLayoutParams();
                params5.height = getdp(13);
            }
        }



        // "N" and "NM" both hide the skip button, so for those values the user can leave only
        // through a provider or Back.
        if (nologin.equals("N") || nologin.equals("NM")) {
            btn.setVisibility(View.GONE);
        }


        // Each provider listener follows the same steps, putting its own name as "data". The
        // result must be set before finish so the caller receives RESULT_OK with that extra.
        naver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "naver");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });
        kakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "kakao");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });
        daum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "daum");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "facebook");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "twitter");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "google");

                setResult(RESULT_OK, intent_back);

                finish();
            }
        });


        // The skip button returns RESULT_OK too, told apart from a provider only by the value
        // "notlogin".
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent_back.putExtra("data", "notlogin");
                setResult(RESULT_OK, intent_back);

                finish();
            }
        });

    }

    /**
     * Converts density-independent pixels to whole pixels using the current display metrics. The
     * cast truncates: 13dp at density 2.625 is 34.125, which becomes 34px.
     */
    public int getdp(int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // "NM" is the value for which the skip button is hidden and Back leads to a quit prompt
        // instead of a "notlogin" result.
        if(nologin.equals("NM"))
        {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.really_quit)
                    .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes the MainActivity instance held in its static field fa, then
                            // this screen, which closes both screens rather than returning a
                            // result. Choosing "no" only dismisses the dialog.
                            MainActivity.fa.finish();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
        else {
            // For any other nologin value, Back behaves exactly like the skip button and returns
            // "notlogin".
            intent_back.putExtra("data", "notlogin");
            setResult(RESULT_OK, intent_back);

            finish();
        }
    }
}
