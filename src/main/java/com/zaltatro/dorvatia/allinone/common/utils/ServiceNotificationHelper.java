package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Puts a service in the foreground with a quiet notification of its own channel.
 */
public class ServiceNotificationHelper {

    /**
     * Creates the channel (Android 8 and up, low importance, named channelName) if needed and
     * starts the service in the foreground under notificationId.
     */
    public static void startForegroundWithChannel(Service service, String channelName, int notificationId) {
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelName) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }
        Notification notification = new NotificationCompat.Builder(service, channelName)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build();
        service.startForeground(notificationId, notification);
    }
}
