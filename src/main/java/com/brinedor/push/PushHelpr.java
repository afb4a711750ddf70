package com.brinedor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * The push library's settings (title, icons, the activity a notification opens) and the app's
 * listener, which may supply its own notification.
 */
public class PushHelpr {
    public static final String GCMTOKENTAG = "GCMToken";
    private static final String TAG = "PushHelpr";
    private static final int LOCAL_NOTIFICATION_ID = 2001;

    public static String s_defaultTitle;
    public static Class<?> s_mainClass;
    public static int s_appIcon;
    public static int s_pushIcon;
    private static PushHelprLisener s_listener;
    /** Set while the listener builds its notification, so that a request from it is not sent back. */
    private static boolean s_inListener;

    public static void init(Context context, String appName, Class<?> mainClass, int appIcon, int pushIcon,
                            String senderId, boolean debug, PushHelprLisener listener) {
        s_defaultTitle = appName;
        s_mainClass = mainClass;
        s_appIcon = appIcon;
        s_pushIcon = pushIcon;
        s_listener = listener;
    }

    /**
     * The listener's notification, or null: then the caller builds the plain one. A request made
     * while the listener is building gets null, so the two never call each other in a loop.
     */
    public static synchronized Notification getCustomNotification(Context context, String title, String text, int icon, Bitmap bitmap) {
        if (s_listener == null || s_inListener) {
            return null;
        }
        s_inListener = true;
        try {
            return s_listener.getNotification(context, title, text, icon, bitmap);
        } finally {
            s_inListener = false;
        }
    }

    /**
     * On a push, shows the app's local notification if it has one to show now.
     */
    public static void wakeUpLocal(Context context) {
        Notification notification = getCustomNotification(context, s_defaultTitle, null, s_pushIcon, null);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(LOCAL_NOTIFICATION_ID, notification);
        }
    }

    public static void logException(Throwable throwable) {
        if (s_listener != null) {
            s_listener.logException(throwable);
        } else {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }
}
