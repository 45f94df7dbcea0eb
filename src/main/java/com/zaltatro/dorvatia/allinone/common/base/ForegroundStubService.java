/*
 * Short-lived service that enters the foreground with a notification and stops itself after 10
 * seconds unless already destroyed. The notification id comes from the intent extra under
 * noticeIdKey, or from IdGenerator when that extra is missing or not positive.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.utils.IdGenerator;
import com.zaltatro.dorvatia.allinone.common.utils.ServiceNotificationHelper;

public class ForegroundStubService extends Service {
    public static String noticeIdKey = "NOTICE_ID";
    private boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int noticeId = 0;
        if (intent != null) {
            noticeId = intent.getIntExtra(noticeIdKey, 0);
        }
        if (noticeId <= 0) {
            noticeId = IdGenerator.nextId();
        }
        ServiceNotificationHelper.startForegroundWithChannel(this, ForegroundStubService.class.getSimpleName(), noticeId);
        //10秒后未销毁则自行停止
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each onStartCommand posts its own timer; this flag makes a timer that fires
                // after onDestroy do nothing.
                if (destroyed) {
                    return;
                }
                ForegroundStubService.this.stopSelf();
            }
        }, 10 * 1000);
        // START_NOT_STICKY: if the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Logger.log("ForegroundService", "ForegroundStubService onDestroy");
    }
}
