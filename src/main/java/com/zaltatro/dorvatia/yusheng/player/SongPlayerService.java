/*
 * Android service that hands out a SongPlayerStub binder and ties its teardown to the service
 * lifecycle. Binding builds a stub, which starts its controller, and onUnbind and onDestroy
 * release that controller through the stub. A static destroyed flag is cleared in onCreate and set
 * in onDestroy, so its value outlives any single instance.
 */
package com.zaltatro.dorvatia.yusheng.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.zaltatro.common.utils.KgLog;

public class SongPlayerService extends Service {

    SongPlayerStub stub;
    private static boolean destroyed;

    public static void setDestroyed(boolean value) {
        destroyed = value;
    }

    @Override
    public void onCreate() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerService", "onCreate");
        }
        setDestroyed(false);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind makes a new stub and controller and overwrites stub, so releaseStub reaches
        // only the most recent one.
        SongPlayerStub songPlayerStub = new SongPlayerStub(this);
        this.stub = songPlayerStub;
        return songPlayerStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerService", "onUnbind");
        }
        releaseStub();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerService", "onStartCommand action = " + (intent != null ? intent.getAction() : null) + ", result = " + onStartCommand);
        }
        return onStartCommand;
    }

    @Override
    public void onDestroy() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerService", "onDestroy");
        }
        // The flag is set before super.onDestroy and before the stub is released, so it already
        // reads true while teardown runs.
        setDestroyed(true);
        super.onDestroy();
        releaseStub();
        logEnd(Process.myPid());
    }

    private void releaseStub() {
        if (this.stub != null) {
            this.stub.releaseController();
        }
    }

    private void logEnd(int pid) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerService", "onEnd pid = " + pid);
        }
    }
}
