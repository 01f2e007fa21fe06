/*
 * Works as an exit-confirmation screen that may show one promotional event image picked from
 * shared preferences. popupfinish runs at the end of onCreate. It reads "event_value", either a
 * single id or dash-separated ids among 1 to 4, picks one at random, and loads that event's image
 * and link. When no event is set, it closes IntroActivity.fa, MainActivity.fa and itself right
 * away. btn_finish does the same three closes, cancel and touching web_wrapper close only this
 * screen, and tapping the image opens MainActivity with the picked link. The app exits through the
 * static activity references shared with the other two screens.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Random;

public class FinishActivity extends Activity {

    Button btn_finish;
    Button btn_cancel;
    FrameLayout web_wrapper;
    Context context;
    /**
     * Stays 0 unless popupfinish matches one of the ids 1 to 4.
     */
    int event_num = 0;
    ImageView image_event;
    String eventlink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_finish);

        //세로방향 고정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;

        image_event = findViewById(R.id.image_event);
        image_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentGo();
                clearfinish();
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearfinish();
            }
        });

        btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the two earlier screens through their static references and then this
                // one, which ends the app's visible screens; clearfinish is not used here.
                IntroActivity.fa.finish();
                MainActivity.fa.finish();
                finish();
            }
        });

        web_wrapper = findViewById(R.id.web_wrapper);
        // Any touch outside the confirmation content acts like cancel and consumes the event.
        web_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                clearfinish();
                return true;
            }
        });

        // Runs last so that image_event is already bound before Picasso loads into it.
        popupfinish();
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

    public void popupfinish(){

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String event = sharedPreferences.getString("event_value", "none");

        // The "none" default also covers a missing key, so with no event configured the screen
        // closes everything without ever being used.
        if(event.equals("none")){

            //액티비티 종료
            IntroActivity.fa.finish();
            MainActivity.fa.finish();
            finish();
        }else{

            String event1 = sharedPreferences.getString("event1", "");
            String event2 = sharedPreferences.getString("event2", "");
            String event3 = sharedPreferences.getString("event3", "");
            String event4 = sharedPreferences.getString("event4", "");

            Random oRandom = new Random();

            //1개 이상인 경우 로직
            if(event.matches(".*-.*")){

                String[] event_array = event.split("-");

                // The bound is the array length, so pick is always a valid index.
                int pick = oRandom.nextInt(event_array.length);
                if(event_array[pick].equals("1")){
                    Picasso.with(context).load(event1)
                            .into(image_event);
                    event_num = 1;

                    eventlink = sharedPreferences.getString("eventlink1", "");
                }
                if(event_array[pick].equals("2")){
                    Picasso.with(context).load(event2)
                            .into(image_event);
                    event_num = 2;

                    eventlink = sharedPreferences.getString("eventlink2", "");
                }
                if(event_array[pick].equals("3")){
                    Picasso.with(context).load(event3)
                            .into(image_event);
                    event_num = 3;

                    eventlink = sharedPreferences.getString("eventlink3", "");
                }
                if(event_array[pick].equals("4")){
                    Picasso.with(context).load(event4)
                            .into(image_event);
                    event_num = 4;

                    eventlink = sharedPreferences.getString("eventlink4", "");
                }

            }else{
                // Without a dash the whole value must be exactly "1" to "4". Any other text loads
                // no image and leaves eventlink null, so an image tap would pass a null address.
                if(event.equals("1")) {
                    Picasso.with(context).load(event1)
                            .into(image_event);
                    event_num = 1;

                    eventlink = sharedPreferences.getString("eventlink1", "");
                }
                if(event.equals("2")) {
                    Picasso.with(context).load(event2)
                            .into(image_event);
                    event_num = 2;

                    eventlink = sharedPreferences.getString("eventlink2", "");
                }
                if(event.equals("3")) {
                    Picasso.with(context).load(event3)
                            .into(image_event);
                    event_num = 3;

                    eventlink = sharedPreferences.getString("eventlink3", "");
                }
                if(event.equals("4")) {
                    Picasso.with(context).load(event4)
                            .into(image_event);
                    event_num = 4;

                    eventlink = sharedPreferences.getString("eventlink4", "");
                }
            }
        }
    }


}
