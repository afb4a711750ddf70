package com.brinedor.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * What the app lends the push library: its own notification for a push, and its logging.
 */
public interface PushHelprLisener {

    Notification getNotification(Context context, String title, String text, int icon, Bitmap bitmap);

    String getCountryCode();

    void logException(Throwable throwable);

    void logFabricEvent(String event);

    void logFabricEvent(String category, String action, String content);
}
