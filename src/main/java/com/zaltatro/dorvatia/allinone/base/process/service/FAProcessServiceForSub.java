/*
 * When its client unbinds, this service stops and kills its own process.
 */
package com.zaltatro.dorvatia.allinone.base.process.service;

import android.content.Intent;

/**
 * sub进程对host进程提供的服务，host解绑后sub进程随之结束
 */
public class FAProcessServiceForSub extends FAProcessService {

    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
        // Returning false means onRebind is not called for later binds.
        return false;
    }
}
