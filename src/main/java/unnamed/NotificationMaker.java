/*
 * Builds the notification for a local push. It picks a large icon, which is the app icon when no
 * image path is given and otherwise a bitmap decoded from the path, and asks PushHelpr for a
 * custom notification. If that yields null, it builds a standard one that opens the main activity,
 * using a builder chosen by platform level, and marks it auto-cancel. Any error is logged, passed
 * to PushHelpr and turned into a null return.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brinedor.push.PushHelpr;

public class NotificationMaker {

    /**
     * Returns null when the file can't be decoded; throwables go to PushHelpr.logException instead
     * of propagating.
     */
    public static Bitmap loadBitmap(String path) {

        Bitmap bitmap = null;

        try {
            bitmap =
                    BitmapFactory.decodeFile(path);
        }
        catch (Throwable t) {
            PushHelpr.logException(t);
        }

        return bitmap;
    }

    public static Notification buildNotification(Context context, String path, String title, String text, String sound) {

        try {
            Bitmap bitmap = null;
            if (path == null) {
                // The cast expects the app icon resource to be a bitmap drawable; any other kind
                // throws and ends in the null return below.
                BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(PushHelpr.s_appIcon);
                bitmap = drawable.getBitmap();
            } else {
                bitmap = loadBitmap(path);
            }

            if (title == null) {
                title = PushHelpr.s_defaultTitle;
            }
            // The small icon is always PushHelpr's push icon, whichever path builds the
            // notification.
            int icon = PushHelpr.s_pushIcon;

            Notification notification = PushHelpr.getCustomNotification(context , title , text, icon , bitmap);
            if (notification != null) {
                return notification;
            } else {

                // The opened activity receives LocalPush=true; CLEAR_TOP with SINGLE_TOP delivers
                // the intent to an existing main activity instead of stacking a new one.
                Intent notificationIntent = new Intent(context, PushHelpr.s_mainClass );
                notificationIntent.putExtra("LocalPush", true);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
                // request code -2, which no other notification of the app uses.
                PendingIntent contentIntent = PendingIntent.getActivity(context, -2, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = null;
                if (sound != null) {
                    // The sound string is parsed as a URI without further checks; null leaves the
                    // choice to the default-sound flag below.
                    soundUri = Uri.parse(sound);
                }

                // Below Honeycomb no builder runs, notification stays null, the flag update
                // throws, and the catch returns null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification = buildNotificationV16(context, contentIntent, title, text, icon, bitmap, soundUri);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    notification = buildNotificationV11(context, contentIntent, title, text, icon, bitmap, soundUri);
                }

                // Auto-cancel removes the notification once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (soundUri == null) {
                    // Without an explicit sound the system default sound plays.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }

                return notification;
            }

        }
        catch (Throwable t) {
            Log.e("NotificationMaker", t.toString());
            PushHelpr.logException(t);
            return null;
        }

    }


    /**
     * The two builder chains differ only in setSound, which is called only when a URI is present.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static protected Notification buildNotificationV16(Context context, PendingIntent contentIntent, String title, String text, int icon, Bitmap bitmap, Uri soundUri) {

        Notification notification = null;

        if (soundUri == null) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap);
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap)
                    .setSound(soundUri);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * This path ends with getNotification, the build call available before Jelly Bean, and also
     * sets auto-cancel, the current time and non-ongoing; setSound receives the URI even when it
     * is null.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static protected Notification buildNotificationV11(Context context, PendingIntent contentIntent, String title, String text, int icon, Bitmap bitmap, Uri soundUri) {

        android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setLargeIcon(bitmap)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false);

        return builder.getNotification();

    }
}
