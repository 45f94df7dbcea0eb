package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * The foreground service that a screen capture (media projection) needs from Android 10 on: it
 * puts itself in the foreground with a notification as soon as it is started or bound, and the
 * caller creates the projection once it is connected. The message shown comes with the start
 * intent under KEY_MESSAGE.
 */
public class MediaRecordService extends Service {

    public static final String KEY_MESSAGE = "key_message";

    private static final String CHANNEL_ID = "media_record";
    private static final int NOTIFICATION_ID = 0x4d52;

    private final IBinder binder = new Binder();
    private boolean inForeground;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInForeground(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startInForeground(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        if (inForeground) {
            stopForeground(true);
            inForeground = false;
        }
        super.onDestroy();
    }

    private void startInForeground(Intent intent) {
        if (inForeground) {
            return;
        }
        String message = intent == null ? null : intent.getStringExtra(KEY_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setOngoing(true);
        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }
        Notification notification = builder.build();
        startForeground(NOTIFICATION_ID, notification);
        inForeground = true;
    }
}
