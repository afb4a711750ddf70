package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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
