package com.zaltatro.dorvatia.allinone.watch.floating;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatingLiveBusinessCenter;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatServiceDestroyedEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatServiceStartedEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;

/**
 * 直播间浮窗服务
 */
public class FALiveFloatWindowService extends Service implements FloatingCallback {

    private IBinder binder;
    /**
     * 直播间浮窗业务对象
     */
    private FloatingLiveBusinessCenter floatWindow;


    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("FALiveFloatWindowService", "onCreate ");
        binder = new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info("FALiveFloatWindowService", "onStartCommand ");
        FALiveFloatManager.getInstance().setFloatingActive(true);
        try {
            startFloatWindow(intent);
        } catch (Exception e) {
            onEvent();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startFloatWindow(Intent intent) {
        if (this.floatWindow != null) {
            return;
        }

        floatWindow = new FloatingLiveBusinessCenter(this, this);
        floatWindow.start(intent);
        SinglePlayerManager.INSTANCE.setFloatPlayRoomId(floatWindow.getRoomId());
        // 浮窗已创建，发出通知
        EventBus2.getInstance().post(new FloatServiceStartedEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.info("FALiveFloatWindowService", "onDestroy ");
        FALiveFloatManager.getInstance().setFloatingActive(false);
        FALiveFloatManager.getInstance().setLiveRoomFloatEnabled(false);
        SinglePlayerManager.INSTANCE.setFloatPlayRoomId(0);

        FloatingLiveBusinessCenter floatWindow = this.floatWindow;
        if (floatWindow != null) {
            floatWindow.destroy();
        }
        FALiveFloatManager.getInstance().resetFloatType();

        EventBus2.getInstance().post(new FloatServiceDestroyedEvent());
    }

    @Override
    public void onEvent() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.info("FALiveFloatWindowService", "onBind ");

        handleBindIntent(intent);

        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.info("FALiveFloatWindowService", "onUnbind");
        return true;
    }


    private void handleBindIntent(Intent intent) {
    }

    public class LocalBinder extends Binder {
        public FloatingCallback getService() {
            return FALiveFloatWindowService.this;
        }
    }
}
