/*
 * Base bound service whose binder hands incoming requests to this process's ProcessManager; every
 * bind to the same service instance gets the same ProcessBinder.
 */
package com.zaltatro.dorvatia.allinone.base.process.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 进程服务基类：绑定时返回接收请求的binder
 */
public abstract class FAProcessService extends Service {
    private final ProcessBinder binder = new ProcessBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
