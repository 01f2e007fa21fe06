package com.telbera.caddie.caddieapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Message popup that MyFirebaseMessagingService opens for banner mode "popup". A tap opens the
 * address the way a notification tap does; "profile" and "src" are image URLs or "none".
 */
public class Popup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup);

        final Intent intent = getIntent();

        ((TextView) findViewById(R.id.popup_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.popup_content)).setText(intent.getStringExtra("content"));
        showImage(findViewById(R.id.popup_profile), intent.getStringExtra("profile"));
        showImage(findViewById(R.id.popup_image), intent.getStringExtra("src"));

        findViewById(R.id.popup_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Popup.this, IntroActivity.class);
                i.putExtra("sort", "push");
                i.putExtra("address", intent.getStringExtra("address"));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showImage(ImageView image, String url) {
        if ("none".equals(url)) {
            image.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(url).into(image);
        }
    }
}
