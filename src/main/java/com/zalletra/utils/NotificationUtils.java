/*
 * Posts a system notification that opens the given PendingIntent when tapped, using the launcher
 * icon as both the small icon and the decoded large icon. Each call uses the same fixed id, so a
 * new notification replaces the one still shown instead of adding another.
 */
package com.zalletra.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.renvimex.MBProgressHUD.R;

public class NotificationUtils {
    /**
     * A fixed id means the notification manager treats every call as an update of one
     * notification.
     */
    public static final int NOTIFICATION_ID = 329798743;

    private static int icon = R.drawable.ic_launcher;

    public static void sendNotificationWithOpeningOnClick(Context c, String title, String msg, PendingIntent resultPendingIntent) {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeIcon = BitmapFactory.decodeResource(c.getResources(), icon);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(c)
                .setWhen(when)
                .setContentText(msg)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setTicker(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(resultPendingIntent);

        Notification notification = notificationBuilder.getNotification();

        // Posting with an id already shown updates that notification in place.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
