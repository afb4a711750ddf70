/*
 * Routes incoming push intents itself by overriding handleIntent, so onMessageReceived stays empty
 * and messages handed to the superclass get only the library's own handling. For a receive intent
 * it wakes the local push helper, may start BackgroundService, then chooses by extras: notifiStyle
 * "FCM" goes to the superclass, a data_key of "NewTheme" records the theme and posts a custom
 * notification once its icon loads, and anything else becomes a plain title-and-body notification.
 * Both notification kinds open AndroidLauncher, the theme one with extras naming the theme to
 * download.
 */
package com.brinedor.solitaire.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedor.push.PushHelpr;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ErrorLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.JsonUtils;

public class SolitaireFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void handleIntent(Intent intent) {
        // Any failure, including a null action or null extras, is logged and reported here instead
        // of propagating out of the service.
        try {
            Log.i(TAG, "onMessageReceived: " + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE")) {
                PushHelpr.wakeUpLocal(getApplicationContext());
                // BackgroundService is started only while the lockscreen feature is enabled.
                if (AppHelper.isLockscreenEnabled(this)) {
                    BackgroundService.startService(getApplicationContext());
                }
                Bundle extras = intent.getExtras();
                String notifiStyle = extras.getString("notifiStyle");
                if (notifiStyle != null && notifiStyle.equalsIgnoreCase("FCM")) {
                    super.handleIntent(intent);
                } else if (extras.containsKey("data_key")) {
                    String intentData = extras.getString("data_key");
                    // Other data_key values are ignored without a notification.
                    if (intentData.equalsIgnoreCase("NewTheme")) {
                        onNewTheme(extras);
                    }
                } else {
                    // Title and body may be null; sendNotification falls back to the app name for
                    // an empty title.
                    sendNotification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"));
                }
            } else {
                super.handleIntent(intent);
            }
        } catch (Throwable e) {
            Log.i(TAG, "onMessageReceived: Exception" + e);
            ErrorLogger.logException(e);
        }
    }

    private void onNewTheme(Bundle extras) {
        try {
            String title = extras.getString("msg_title");
            String body = extras.getString("msg_body");
            String iconUrl = extras.getString("msg_icon");
            String themeJsonString = extras.getString("theme");
            JSONObject themeObj = new JSONObject(themeJsonString);
            // order is read with 100 passed as its fallback; every other key is read strictly, so
            // a missing one throws JSONException, which is caught below, and neither a record nor
            // a notification is produced.
            int order = JsonUtils.getInt(themeObj, "order", 100);
            int themeId = themeObj.getInt("id");
            int faceId = themeObj.getInt("card_face_id");
            int backId = themeObj.getInt("card_back_id");
            int tableId = themeObj.getInt("card_table_id");
            String themeName = themeObj.getString("name");
            String bgUrl = themeObj.getString("bg_url");
            String bgLandUrl = themeObj.getString("bg_land_url");
            String downloadUrl = themeObj.getString("download_url");
            String previewUrl = themeObj.getString("preview_url");
            // A theme already known by id is not overwritten; its notification is still shown.
            GameTheme gameTheme = GameThemeManager.getInstance().findGameTheme(themeId);
            if (gameTheme == null) {
                gameTheme = GameTheme.makeInnerOnlineGameTheme(order, themeId, themeName, backId, faceId, tableId, bgUrl, bgLandUrl, downloadUrl, false, null);
                GameThemeManager.getInstance().saveGameThemeRecord(gameTheme);
            }
            // Preload the preview, then show the notification once the icon is loaded
            ImageLoader.getInstance().loadImage(previewUrl, null);
            // The notification is posted from the listener callback, after this method returns.
            ImageLoader.getInstance().loadImage(iconUrl, new IconLoadListener(title, body, themeId, previewUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the message values until the icon load ends; both success and failure post the
     * notification, with the failure case using the default logo, while a cancelled load posts
     * none.
     */
    class IconLoadListener implements ImageLoadingListener {
        String title, body, previewUrl;
        int id;

        public IconLoadListener(String title, String body, int id, String previewUrl) {
            this.title = title;
            this.body = body;
            this.id = id;
            this.previewUrl = previewUrl;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            sendThemeNotification(title, body, id, previewUrl, null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            sendThemeNotification(title, body, id, previewUrl, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    private void sendThemeNotification(String title, String body, int id, String previewUrl, Bitmap icon) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(this);
        Intent intent = new Intent(this, AndroidLauncher.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("new_theme_download", true);
        intent.putExtra("id", id);
        intent.putExtra("url", previewUrl);
        // each kind of notification has its own request code (a theme's is its id, 0 and up), so
        // a tap opens its own target
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.theme_notification_layout);
        // From Android N the custom layout is set with setCustomContentView; older versions take
        // it through setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBuilder.setCustomContentView(remoteView);
        } else {
            mBuilder.setContent(remoteView);
        }
        mBuilder.setSmallIcon(R.drawable.small_icon).setContentIntent(contentIntent)
                .setTicker(body).setAutoCancel(true);
        // Tapping the layout's action view fires the same intent as tapping the notification.
        remoteView.setOnClickPendingIntent(R.id.tnl_action, contentIntent);
        remoteView.setTextViewText(R.id.tnl_title, title);
        remoteView.setTextViewText(R.id.tnl_body, body);
        if (icon != null) {
            remoteView.setImageViewBitmap(R.id.tnl_icon, icon);
        } else {
            remoteView.setImageViewResource(R.id.tnl_icon, R.drawable.logo);
        }
        Notification notification;
        // build() exists from Jelly Bean on; earlier versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        // The id is built from day, hour, minute and second, e.g. the 15th at 09:07:05 gives
        // 15*1000000 + 9*10000 + 7*100 + 5 = 15090705, so theme notifications posted at different
        // seconds of the month do not replace each other, while two posted in the same second
        // share an id.
        mNotificationManager.notify(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * 1000000 + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 10000
                        + Calendar.getInstance().get(Calendar.MINUTE) * 100 + Calendar.getInstance().get(Calendar.SECOND),
                notification);
        EventLogUtil.logEvent("主题推送--展示通知", "themeId", "" + id);
    }

    /**
     * Posts a standard notification with the app logo as its large icon; the fixed id 1 makes each
     * new one replace the previous, and request code -1 keeps its PendingIntent apart from theme
     * notifications.
     */
    private void sendNotification(String title, String textBody) {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(this);
        Notification notification;
        Intent intent = new Intent(this, AndroidLauncher.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The cast requires R.drawable.logo to resolve to a BitmapDrawable.
        mBuilder.setSmallIcon(R.drawable.small_icon).setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap())
                .setContentTitle(title)
                .setContentText(textBody).setAutoCancel(true).setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        mNotificationManager.notify(1, notification);
    }
}
