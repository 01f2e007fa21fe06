/*
 * Shows a full-screen, portrait-locked banner whose image URL ("bannerfile"), close label term
 * ("eventlink0_term") and target link ("eventlink0") are all read from the default shared
 * preferences in onCreate. Tapping the image starts MainActivity with sort "push" and the stored
 * link as address, then closes the banner. close_t also records today's date under "bannerseedate"
 * before closing. close_l, any touch on web_wrapper and the back button only close it. Every close
 * goes through clearfinish, so the banner disappears without a transition animation.
 */
package com.telbera.caddie.caddieapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BannerActivity extends Activity {

    LinearLayout close_l;
    LinearLayout close_t;
    ImageView image_event;
    FrameLayout web_wrapper;
    Context context;
    String eventlink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_banner);

        //세로방향 고정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;

        image_event = findViewById(R.id.image_event);
        // MainActivity is started before clearfinish, so the new screen is already queued when
        // this one finishes.
        image_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentGo();
                clearfinish();
            }
        });

        close_l = findViewById(R.id.close_l);
        close_t = findViewById(R.id.close_t);
        final TextView close_tx = findViewById(R.id.close_tx);

        close_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearfinish();
            }
        });

        // Unlike close_l, this button records the current day as an int, so a later check against
        // today() can tell the banner was dismissed for the whole day.
        close_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                //오늘날짜 Int값으로 찾아옴
                // apply() writes asynchronously, so finishing right after does not wait for the
                // disk write.
                prefs.edit().putInt("bannerseedate", today()).apply();

                clearfinish();
            }
        });

        web_wrapper = findViewById(R.id.web_wrapper);
        // The listener closes the banner on the first touch event it receives, such as the initial
        // press, and returns true to consume it.
        web_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                clearfinish();
                return true;
            }
        });

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String eventlink0_term = sharedPreferences.getString("eventlink0_term", "0");

        // The stored term, "0" when the key is absent, fills the placeholder in the readtoday
        // string resource.
        String term = String.format(getString(R.string.readtoday), eventlink0_term);
        close_tx.setText(term);

        String event1 = sharedPreferences.getString("bannerfile", "");

        Picasso.with(context).load(event1)
                .into(image_event);

        // The link is stored in a field because only intentGo reads it, and click handlers cannot
        // run before onCreate returns.
        eventlink = sharedPreferences.getString("eventlink0", "");
    }

    /**
     * Today as yyyyMMdd: what "close for today" stores as bannerseedate and MainActivity compares.
     */
    public static int today(){
        // Fixed-width yyyyMMdd digits make the integer order match calendar order, so a later day
        // always gives a larger number; the date uses the device's default time zone.
        String time = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(time);
    }

    public void clearfinish(){
        finish(); //현재 액티비티 종료 실시
        overridePendingTransition(0, 0); //애니메이션 없애기
    }

    public void intentGo(){

        //인텐트 설정
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("sort", "push");
        i.putExtra("address", eventlink);
        startActivity(i);

    }

    //back 버튼 이벤트
    @Override
    public void onBackPressed() {

        clearfinish();

    }
}
