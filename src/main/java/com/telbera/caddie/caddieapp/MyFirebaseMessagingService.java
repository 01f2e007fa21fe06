/*
 * Turns incoming Firebase data messages into launcher badge updates and status-bar notifications.
 * A "RefreshBadge" message only sets and stores the badge count. Any other message goes on only
 * when "all_noti" is enabled and its etc field carries the delimiter; it then passes a keyword
 * filter. DownImage copies the message into instance fields, picks the sound, vibration and
 * lock-screen settings, and either sends at once or asks the handler to load images with Picasso
 * first. sendNotification reads those shared fields, updates the badge, may start a popup or a
 * local broadcast, posts the notification, plays sound or vibration, and releases the semaphore
 * DownImage waits on.
 */
package com.telbera.caddie.caddieapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * Holds per-message state in instance fields, because sendNotification takes no parameters and the
 * image callbacks run later on the handler's thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * DownImage fills these from the message and the etc segments; in lock-screen mode title_f,
     * content_f and ticker are replaced with generic strings.
     */
    String ringtone, title_f, content_f, address_f, etc_f, image_big, image_profile, banner, push_style, bottom_text, ticker;
    /**
     * sound_on and vibrate_on come from "sound_vib_setting"; lock and lock_use must both be true
     * to hide the message content.
     */
    boolean sound_on, vibrate_on, lock, lock_use;
    /**
     * Set in onMessageReceived before any image is requested, because Picasso.with in the handler
     * uses it.
     */
    Context context;
    /**
     * type is compared with "RefreshBadge" and "chat"; mb_id and nick_name_c are forwarded only
     * for chat messages.
     */
    String type, mb_id, nick_name_c;
    /**
     * badge is parsed from the message, bmIcon is the status-bar icon resource, and previousBadge
     * is the stored count read in sendNotification.
     */
    int badge, bmIcon, previousBadge;
    /**
     * Only the first six characters are used, parsed as an int for fixed_id, so they must stay
     * decimal digits or parseInt throws NumberFormatException.
     */
    String Key = "73567867869584717583597266347192";

    /**
     * Both start as the launcher icon in DownImage and are replaced only when a load succeeds.
     */
    private Bitmap bmBigPicture = null;
    private Bitmap bmSmallPicture = null;

    /**
     * profile comes from etc segment 0 and bigpicture from the push style; together they decide
     * which loaders run.
     */
    boolean profile = false;
    boolean bigpicture = false;

    // Picasso holds a Target only weakly: this keeps the one in progress, and the service it
    // reports to, from being collected before it calls back.
    static Target loading;

    // One permit per notification sent, which DownImage waits for.
    final Semaphore sent = new Semaphore(0);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Assigned first so the handler callbacks have a Context for Picasso.
        context = this;

        // Every field is read from the data payload; a key that is absent gives null.
        String content =  remoteMessage.getData().get("content");
        String title =  remoteMessage.getData().get("title");
        String address =  remoteMessage.getData().get("address");
        String etc =  remoteMessage.getData().get("etc");

        type =  remoteMessage.getData().get("type");
        mb_id =  remoteMessage.getData().get("mb_id");
        nick_name_c =  remoteMessage.getData().get("mb_nick");
        String badge_s =  remoteMessage.getData().get("badge");
        // parseInt throws NumberFormatException on a missing or non-numeric value, so every
        // message, RefreshBadge included, must carry a numeric badge.
        badge = Integer.parseInt(badge_s);

        Log.i(TAG, "badge : "+badge_s);

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);

        sharedPreferences.getBoolean("chatting_push_setting", false);

        // type must be present, because equals is called on it directly.
        if (type.equals("RefreshBadge")) {
            // A RefreshBadge message shows nothing; the stored string is what sendNotification
            // later reads as previousBadge.
            setBadge(this, badge);
            String badge_save = Integer.toString(badge);
            sharedPreferences.edit().putString("badge", badge_save).apply();
        }
        else{
            // all_noti defaults to false, so no notification appears until the setting has been
            // turned on.
            boolean all_noti = sharedPreferences.getBoolean("all_noti", false);
            if (all_noti){
                boolean choose_board_keyword = sharedPreferences.getBoolean("choose_board_keyword", false);
                boolean youngcart_keyword = sharedPreferences.getBoolean("youngcart_keyword", false);

                // etc carries the push options separated by "ab&#ba"
                if(etc != null){
                    // Only an etc containing the delimiter reaches DownImage; a null etc or one
                    // without it is dropped silently. (?s) lets the match span newlines.
                    if (etc.matches("(?s).*ab&#ba.*")) {

                        boolean go_push;

                        String[] array_etc;
                        // Segment layout as read here and in DownImage: 0 profile flag, 1 profile
                        // URL, 2 push style, 3 big picture URL, 4 ticker, 5 bottom text, 6
                        // category, 7 banner.
                        array_etc = etc.split("ab&#ba");

                        // At least seven segments are needed to read the category; a shorter list
                        // skips the keyword filter and is shown.
                        if(array_etc.length > 6){
                            if(array_etc[6].equals("new_post")){
                                // The stored keyword list is trimmed; when the filter is off or
                                // the list is empty, every new post is shown.
                                String notification_board_keyword_setting_s = sharedPreferences.getString("notification_board_keyword_setting", "").trim();

                                if(choose_board_keyword && (!TextUtils.isEmpty(notification_board_keyword_setting_s))){
                                    // go_push starts false and any keyword found in the title or
                                    // the content turns it true. With setting "golf,club" and
                                    // title "New club", "club" matches and the post is shown.
                                    go_push = false;

                                    // A comma means a list. split does not trim, so "golf, club"
                                    // yields " club" with its leading space as part of the
                                    // keyword.
                                    if(notification_board_keyword_setting_s.matches(".*,.*")){
                                        String[] keywords = notification_board_keyword_setting_s.split(",");

                                        for(int i=0; i<keywords.length; i++){
                                            // Pattern.quote makes keywords match literally, so
                                            // characters like "." or "+" in a keyword are not
                                            // treated as regex syntax. (?s) lets ".*" span the
                                            // lines of a multi-line post.
                                            if (content.matches("(?s).*" + Pattern.quote(keywords[i]) + ".*")) {go_push = true;}
                                            if (title.matches("(?s).*" + Pattern.quote(keywords[i]) + ".*")) {go_push = true;}
                                        }
                                    }
                                    else{
                                        // With no comma, the whole trimmed setting is matched as
                                        // one literal keyword.
                                        if (content.matches("(?s).*" + Pattern.quote(notification_board_keyword_setting_s) + ".*")) {go_push = true;}
                                        if (title.matches("(?s).*" + Pattern.quote(notification_board_keyword_setting_s) + ".*")) {go_push = true;}
                                    }

                                    if(go_push){
                                        DownImage(content, title, address, etc);
                                    }
                                }
                                else{
                                    DownImage(content, title, address, etc);
                                }
                            }
                            else if(array_etc[6].equals("new_product")){
                                // New products use their own toggle and keyword preference,
                                // matched in the same way as posts.
                                String notification_youngcart_keyword_setting_s = sharedPreferences.getString("notification_youngcart_keyword_setting", "").trim();

                                if(youngcart_keyword && (!TextUtils.isEmpty(notification_youngcart_keyword_setting_s))){
                                    go_push = false;

                                    if(notification_youngcart_keyword_setting_s.matches(".*,.*")){
                                        String[] keywords = notification_youngcart_keyword_setting_s.split(",");

                                        for(int i=0; i<keywords.length; i++){
                                            if (content.matches("(?s).*" + Pattern.quote(keywords[i]) + ".*")) {go_push = true;}
                                            if (title.matches("(?s).*" + Pattern.quote(keywords[i]) + ".*")) {go_push = true;}
                                        }
                                    }
                                    else{
                                        if (content.matches("(?s).*" + Pattern.quote(notification_youngcart_keyword_setting_s) + ".*")) {go_push = true;}
                                        if (title.matches("(?s).*" + Pattern.quote(notification_youngcart_keyword_setting_s) + ".*")) {go_push = true;}
                                    }

                                    if(go_push){
                                        DownImage(content, title, address, etc);
                                    }
                                }
                                else{
                                    DownImage(content, title, address, etc);
                                }
                            }
                            else { DownImage(content, title, address, etc); }
                        }
                        else{
                            DownImage(content, title, address, etc);
                        }
                    }
                }
            }
        }
    }


    /**
     * Resolves the sound/vibration flags, the lock-screen privacy mode and the images, then sends
     * the notification directly or through the image loaders, and waits until it is sent, so the
     * next message cannot overwrite the fields that the image callbacks still read.
     */
    private void DownImage(String content, String title, String address, String etc){

        // Copied into fields because sendNotification and the image callbacks read them rather
        // than taking parameters.
        content_f = content;
        title_f = title;
        address_f = address;
        etc_f = etc;

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);

        // Reset first, so an empty or unrecognised setting means no sound and no vibration.
        sound_on=false;
        vibrate_on=false;

        lock = sharedPreferences.getBoolean("lock", false);
        lock_use = sharedPreferences.getBoolean("lock_use", false);

        ringtone = sharedPreferences.getString("notifications_ringtone", "");
        String sound_vib=sharedPreferences.getString("sound_vib_setting", "");

        // Setting values: "1" sound and vibration, "2" sound only, "3" vibration only, "4"
        // neither.
        if (sound_vib.equals("1")) {
            sound_on=true;
            vibrate_on=true;
        }

        if (sound_vib.equals("2")) {
            sound_on=true;
            vibrate_on=false;
        }

        if (sound_vib.equals("3")) {
            sound_on=false;
            vibrate_on=true;
        }

        if (sound_vib.equals("4")) {
            sound_on=false;
            vibrate_on=false;
        }

        // The status-bar icon is always this resource, whatever images load.
        bmIcon=R.drawable.ic_stat_name;

        // In privacy mode the app name and a generic message replace the real text, the launcher
        // icon is used, the style is normal, no banner is shown and no image is downloaded.
        if(lock && lock_use) {

            title_f = getString(R.string.app_name);
            content_f = getString(R.string.gcm_newmsg2);
            ticker = getString(R.string.gcm_newmsg2);

            bmSmallPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            push_style="normal";
            banner="false";

            sendNotification();
        }
        else {

            // Defaults used when no image is requested or when a load fails.
            bmBigPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            bmSmallPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            if (etc != null) {
                if (etc.matches("(?s).*ab&#ba.*")) {
                    String[] array_etc;
                    array_etc = etc.split("ab&#ba");
                    // parseBoolean is true only for "true", ignoring case; any other text gives
                    // false.
                    profile = Boolean.parseBoolean(array_etc[0]);
                    // A shorter list, which the keyword filter lets through, is shown in the
                    // normal style with no banner.
                    push_style = array_etc.length > 2 ? array_etc[2] : "normal";
                    // Segment 4 is the ticker and segment 5 is the label for the big-picture
                    // action and the big-text summary; shorter lists give empty strings.
                    ticker = array_etc.length > 4 ? array_etc[4] : "";
                    bottom_text = array_etc.length > 5 ? array_etc[5] : "";
                    banner = array_etc.length > 7 ? array_etc[7] : "false";

                    // Only "big_picture" requests a downloaded big image; "big_text" and "normal"
                    // use text styles.
                    bigpicture = push_style.equals("big_picture");

                    // A profile image takes precedence: profile_down loads it and, if bigpicture
                    // is set, chains into the big picture. With profile false and bigpicture true,
                    // only the big picture is loaded.
                    if (profile || bigpicture) {
                        if (profile) {
                            profile_down(array_etc[1], array_etc[3]);
                        } else {
                            image_down(array_etc[3]);
                        }
                    } else {
                        sendNotification();
                    }
                }
            }
        }

        // acquireUninterruptibly ignores interrupts, so the wait ends only when sendNotification
        // releases a permit.
        sent.acquireUninterruptibly();
    }


    /**
     * Runs on the thread that created the service. Case 1 loads image_big as the big picture.
     * Case 2 loads image_profile as the large icon and then, if needed, triggers case 1. Every
     * success and failure path ends in exactly one sendNotification call.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what selects the loader: 1 loads the big picture and 2 loads the profile. Any
            // other value does nothing.
            switch (msg.what) {
                case 1:
                    Picasso.with(context).load(image_big).into(loading = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            // On failure bmBigPicture keeps the launcher icon, so the notification
                            // still goes out with a default picture.
                            bmBigPicture = bitmap;
                            sendNotification();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            sendNotification();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                    break;
                case 2:

                    // If this load fails, the big picture is not requested even when bigpicture is
                    // set, and both images stay the launcher icon.
                    Picasso.with(context).load(image_profile).into(loading = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            // The target size is 16 * density * 4 px, which is 64dp. At density
                            // 2.0 with a 256x128 bitmap, scale = 128 / 256 = 0.5, giving 128x64.
                            final DisplayMetrics metrics = getResources().getDisplayMetrics();
                            final float multiplier = metrics.density;

                            float scale;

                            // scale the profile image so its longer side is 64dp
                            if(bitmap.getWidth() > bitmap.getHeight()){ scale = (16*multiplier*4)/bitmap.getWidth(); }
                            else{ scale = (16*multiplier*4)/bitmap.getHeight(); }

                            // The int casts truncate. For a 100x30 bitmap at density 3.0, scale =
                            // 192 / 100 = 1.92, giving 192x57 (57.6 truncated). Passing false
                            // turns off bilinear filtering.
                            bmSmallPicture =  Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scale), (int)(bitmap.getHeight()*scale), false);

                            if(bigpicture){
                                // image_big already holds the big-picture URL set by
                                // profile_down, so this continues the chain into case 1.
                                image_down(image_big);
                            }
                            else{
                                sendNotification();
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            sendNotification();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    public void image_down(String urlimage){

        // Stored in a field because the message posted to the handler carries no data.
        image_big =urlimage;

        // The thread only posts a message delayed by 300 ms; the Picasso load itself runs later on
        // the handler's thread.
        new Thread(
                new Runnable() {
                    public void run() {
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                }
        ).start();
    }

    /**
     * Both URLs must be stored before message 2 is posted, because the case-2 handler may go on to
     * load image_big.
     */
    public void profile_down(String url_pro, String url_big){

        image_big =url_big;
        image_profile =url_pro;

        new Thread(
                new Runnable() {
                    public void run() {
                        // Message 2 starts the profile load, which may then post message 1.
                        handler.sendEmptyMessageDelayed(2, 300);
                    }
                }
        ).start();
    }

    private void sendNotification() {

        String[] array_etc;
        // Segments 1 and 3 are read only when profile is true or the style is big_picture. In
        // those cases DownImage has already read the same indexes.
        array_etc = etc_f.split("ab&#ba");

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);

        // The stored count comes from a RefreshBadge message or a previous notification; before
        // either (a fresh install) it counts from 0.
        previousBadge = Integer.parseInt(sharedPreferences.getString("badge", "0"));

        boolean push_style_bp = sharedPreferences.getBoolean("push_style_bp", false);
        // push_duplication defaults to true: each notification gets a random id and they stack.
        // When it is false, fixed_id is reused, so a new notification replaces the previous one.
        boolean push_duplication = sharedPreferences.getBoolean("push_duplication", true);
        boolean popup_noti = sharedPreferences.getBoolean("popup_noti", false);
        boolean headsup_noti = sharedPreferences.getBoolean("headsup_noti", false);
        boolean wakelock_noti = sharedPreferences.getBoolean("wakelock_noti", false);
        boolean mypushlist = sharedPreferences.getBoolean("mypushlist", false);

        // With mypushlist on, the server's badge is used as it is. Otherwise the stored count goes
        // up by one: a stored "3" becomes badge 4, and "4" is saved.
        if(mypushlist) {
            setBadge(this, badge);
            String badge_save = Integer.toString(badge);
            sharedPreferences.edit().putString("badge", badge_save).apply();
        } else{
            //내가받은 쪽지 + 1
            int badge_final = previousBadge + 1;
            setBadge(this, badge_final);
            String badge_save = Integer.toString(badge_final);
            sharedPreferences.edit().putString("badge", badge_save).apply();
        }

        // Tapping opens IntroActivity with sort "push", or "chat" plus the sender's id and
        // nickname, together with the address.
        Intent intent=new Intent(this,IntroActivity.class);
        String sort = "push";

        int fixed_id = Integer.parseInt(Key.substring(0, 6));

        if(type.equals("chat")){
            sort = "chat";
            intent.putExtra("mb_id", mb_id);
            intent.putExtra("mb_nick", nick_name_c );
        }

        intent.putExtra("sort", sort);
        intent.putExtra("address",address_f);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(this);

        // nextInt(543254) gives 0 to 543253. It is always the PendingIntent request code, and it
        // is the notification id only when duplicates are allowed.
        int dummyuniqueInt = new Random().nextInt(543254);

        if(!push_duplication){
            intent.putExtra("dummyuniqueInt", fixed_id);
        }
        else{
            intent.putExtra("dummyuniqueInt", dummyuniqueInt);
        }

        // Becomes true only for a "headsup" banner with the setting on, MainActivity not active,
        // and Lollipop or later.
        boolean headsup = false;

        // Banner values handled are "popup" and "headsup"; anything else, including "false", adds
        // nothing beyond the notification.
        if(banner.equals("popup")){
            if(popup_noti){
                Intent intent_popup=new Intent(this,Popup.class);
                // If one of these screens is active, the popup only needs NEW_TASK. Otherwise
                // CLEAR_TASK is added, which clears the task the popup starts in. An activity
                // started from a service needs NEW_TASK.
                if(MainActivity.active || NewSettingActivity.active || PushSettingActivity.active || BoardSetting.active || YoungcartSetting.active){intent_popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);}
                else{intent_popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent_popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);}
                if(profile){
                    intent_popup.putExtra("profile", array_etc[1]);
                }
                else{
                    intent_popup.putExtra("profile", "none");
                }
                if(push_style.equals("big_picture")){
                    intent_popup.putExtra("src", array_etc[3]);
                }
                else{
                    intent_popup.putExtra("src", "none");
                }
                intent_popup.putExtra("title",title_f);
                intent_popup.putExtra("content",content_f);
                intent_popup.putExtra("address",address_f);
                if(!push_duplication){
                    intent_popup.putExtra("dummyuniqueInt", fixed_id);
                }
                else{
                    intent_popup.putExtra("dummyuniqueInt", dummyuniqueInt);
                }
                // The popup is shown in addition to the status-bar notification posted below.
                startActivity(intent_popup);
            }
        }
        else if(banner.equals("headsup")){
            if(headsup_noti){
                //메인액티비티 일때 처리
                if(MainActivity.active){
                    Intent headsup_i = new Intent("headsup");
                    if(profile){
                        headsup_i.putExtra("profile", array_etc[1]);
                    }
                    else{
                        headsup_i.putExtra("profile", "none");
                    }
                    headsup_i.putExtra("type",type);

                    if(type.equals("chat")){
                        headsup_i.putExtra("mb_id",mb_id);
                        headsup_i.putExtra("mb_nick",nick_name_c);
                    }

                    headsup_i.putExtra("title",title_f);
                    headsup_i.putExtra("content",content_f);
                    headsup_i.putExtra("address",address_f);

                    if(!push_duplication){
                        headsup_i.putExtra("dummyuniqueInt", fixed_id);
                    }
                    else{
                        headsup_i.putExtra("dummyuniqueInt", dummyuniqueInt);
                    }

                    LocalBroadcastManager.getInstance(this).sendBroadcast(headsup_i);
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        headsup = true;
                    }
                }
            }
        }
        // The wake lock is taken only when the screen is locked and the user enabled
        // "wakelock_noti".
        if(PushWakeLock.isScreenlocknow(this)){
            if(wakelock_noti){
                PushWakeLock.acquireCpuWakeLock(this);
                PushWakeLock.releaseCpuLock();
            }
        }

        // FLAG_ONE_SHOT lets this PendingIntent be used only once. The random request code gives
        // each notification its own PendingIntent and extras.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,dummyuniqueInt,intent, PendingIntent.FLAG_ONE_SHOT);

        // The action is labelled with bottom_text and opens the same intent; it is added only in
        // the big_picture style when "push_style_bp" is on.
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(0, bottom_text,
                        pendingIntent)
                        .build();

        // Every notification gets maximum priority; the heads-up branches set it again along with
        // the timestamp.
        builder.setPriority(Notification.PRIORITY_MAX);

        // Expanded styles need Jelly Bean; older versions always get the plain layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            switch (push_style) {
                case "big_picture" : {
                    builder.setContentTitle(title_f)
                            .setContentText(content_f)
                            .setSmallIcon(bmIcon)
                            .setLargeIcon(bmSmallPicture)
                            .setTicker(ticker)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bmBigPicture)
                                    .setBigContentTitle(title_f)
                                    .setSummaryText(content_f));
                    if(push_style_bp){builder.addAction(action); }

                    // The empty vibration array gives the notification no vibration pattern of its
                    // own; vibration is handled by the ringer-mode block below.
                    if(headsup){builder.setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[0]);
                    }
                    break;
                }
                case "big_text" : {
                    builder.setContentTitle(title_f)
                            .setContentText(content_f)
                            .setSmallIcon(bmIcon)
                            .setLargeIcon(bmSmallPicture)
                            .setTicker(ticker)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(content_f)
                                    .setSummaryText(bottom_text)
                                    .setBigContentTitle(title_f));
                    if(headsup){builder.setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[0]);
                    }
                    break;
                }
                case "normal" : {
                    builder.setSmallIcon(bmIcon)
                            .setLargeIcon(bmSmallPicture)
                            .setContentTitle(title_f)
                            .setContentText(content_f)
                            .setTicker(ticker)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    if(headsup){builder.setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[0]);
                    }
                    break;
                }
            }

            // The id chosen here matches the dummyuniqueInt extra put on the intents above.
            if(!push_duplication) {notificationManager.notify(fixed_id,builder.build());}
            else {notificationManager.notify(dummyuniqueInt,builder.build());}
        }
        else {
            builder.setSmallIcon(bmIcon)
                    .setLargeIcon(bmSmallPicture)
                    .setContentTitle(title_f)
                    .setContentText(content_f)
                    .setTicker(ticker)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            if(!push_duplication) {notificationManager.notify(fixed_id,builder.build());}
            else {notificationManager.notify(dummyuniqueInt,builder.build());}
        }

        // The notification sets no sound itself, so this block follows the ringer mode: normal
        // allows sound and vibration, vibrate mode allows only vibration, and silent allows
        // neither.
        int mode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_NORMAL:
                if(sound_on) {
                    // An empty ringtone preference, which is the default, plays nothing.
                    if (ringtone.isEmpty() == false) {
                        Uri notification = Uri.parse(ringtone);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    }
                }
                if(vibrate_on) {
                    Vibrator v2 = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates once for 500 ms, in both the normal and the vibrate branches.
                    v2.vibrate(500);
                }
                break;

            case AudioManager.RINGER_MODE_SILENT:
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                if(vibrate_on) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
                break;
        }

        // Must come last: releasing lets DownImage return, after which the next message may
        // overwrite the fields read above.
        sent.release();
    }

    /**
     * Sends the BADGE_COUNT_UPDATE broadcast with the count, the package and the launcher
     * activity, for launchers that listen for it. It returns without sending when no launcher
     * activity is found.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries the activities that handle MAIN/LAUNCHER and returns the class name of the first one
     * in this app's package, compared ignoring case, or null if none matches.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }
}
