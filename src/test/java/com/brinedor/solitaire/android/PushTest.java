package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.standin.GameServerStandIn;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


import unnamed.AppHelper;
import unnamed.DataInitializer;
import unnamed.NotificationMaker;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Like the app's own listener: its notification is built by NotificationMaker. */
    private static class ReminderListener implements PushHelprLisener {
        int asked;

        @Override
        public Notification getNotification(Context context, String title, String text, int icon, Bitmap bitmap) {
            asked++;
            return NotificationMaker.buildNotification(context, null, null, "Play today's challenge", null);
        }

        @Override
        public String getCountryCode() {
            return null;
        }

        @Override
        public void logException(Throwable throwable) {
        }

        @Override
        public void logFabricEvent(String event) {
        }

        @Override
        public void logFabricEvent(String category, String action, String content) {
        }
    }

    @Test
    public void aPushWakesTheListenersReminderWithoutLoopingBack() {
        ReminderListener listener = new ReminderListener();
        PushHelpr.init(app, "Solitaire", AndroidLauncher.class, R.drawable.logo, R.drawable.small_icon, "sender", false, listener);
        PushHelpr.wakeUpLocal(app);
        assertEquals(1, listener.asked);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Solitaire", shadowOf(shown).getContentTitle().toString());
        assertEquals("Play today's challenge", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("LocalPush", false));
    }

    private static Intent push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private void deliver(Intent intent) {
        Robolectric.buildService(SolitaireFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The notification the check accepts; null when there is none. */
    private Notification notification(java.util.function.Predicate<Notification> check) {
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (check.test(shown)) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void aNewThemePushSavesTheThemeAndShowsItsNotificationBesideThePlainOne() throws Exception {
        String base = GameServerStandIn.start();
        PushHelpr.init(app, "Solitaire", AndroidLauncher.class, R.drawable.logo, R.drawable.small_icon, "", false, null);
        HostApplication.awaitStart();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        String theme = new JSONObject().put("id", 321).put("order", 3).put("card_face_id", 321).put("card_back_id", 321)
                .put("card_table_id", 321).put("name", "Autumn").put("bg_url", base + "/bg.png").put("bg_land_url", base + "/bgl.png")
                .put("download_url", base + "/game/321.zip").put("preview_url", base + "/preview.png").toString();
        deliver(push("gcm.notification.title", "Hello", "gcm.notification.body", "Come and play"));
        Intent newTheme = push("data_key", "NewTheme", "msg_title", "New theme", "msg_body", "Autumn is here",
                "msg_icon", base + "/icon.png", "theme", theme);
        deliver(newTheme);
        GameTheme saved = GameThemeManager.getInstance().findGameTheme(321);
        assertEquals("Autumn", saved.getThemeName());
        for (int i = 0; i < 500 && notification(shown -> shown.contentView != null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent open = shadowOf(notification(shown -> shown.contentView != null).contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("new_theme_download", false));
        assertEquals(321, open.getIntExtra("id", 0));
        assertEquals(base + "/preview.png", open.getStringExtra("url"));
        Notification plain = notification(n -> "Hello".equals(String.valueOf(shadowOf(n).getContentTitle())));
        assertFalse(shadowOf(plain.contentIntent).getSavedIntent().hasExtra("new_theme_download"));

        saved.setCardBackID(7);
        GameThemeManager.getInstance().saveGameThemeRecord(saved);
        deliver(newTheme);
        assertEquals(7, GameThemeManager.getInstance().findGameTheme(321).getCardBackID());
    }

    @Test
    public void anyOtherPushShowsThePlainNotificationAndWakesTheLockScreen() {
        AppHelper.setLockscreenEnabled(app, true);
        shadowOf(app).clearStartedServices();
        deliver(push("gcm.notification.title", "Hello", "gcm.notification.body", "Come and play"));
        Notification shown = notification(n -> "Hello".equals(String.valueOf(shadowOf(n).getContentTitle())));
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());
        assertEquals("Come and play", shadowOf(shown).getContentText().toString());
        assertEquals(AndroidLauncher.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshHandsTheTokenOn() {
        DataInitializer.init(app);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        Robolectric.buildService(SolitaireFirebaseIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("onTokenRefresh: " + token, ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
