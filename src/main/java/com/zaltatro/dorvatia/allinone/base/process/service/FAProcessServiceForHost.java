/*
 * Bound service that logs which process is binding, read from the FAProcessInfo extra, and
 * otherwise behaves like FAProcessService.
 */
package com.zaltatro.dorvatia.allinone.base.process.service;

import android.content.Intent;
import android.os.IBinder;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;

/**
 * host进程对sub进程提供的服务
 */
public class FAProcessServiceForHost extends FAProcessService {
    /** 绑定时sub进程传入自身的进程信息 */
    public static final String KEY_PROCESS_INFO = "KEY_PROCESS_INFO";

    @Override
    public IBinder onBind(Intent intent) {
        // A missing intent or extra logs null instead of failing, and the binder is returned
        // either way.
        FAProcessInfo info = intent != null ? (FAProcessInfo) intent.getParcelableExtra(KEY_PROCESS_INFO) : null;
        Logger.debug("FAProcessServiceForHost", "bind from " + (info != null ? info.getProcessName() : null));
        return super.onBind(intent);
    }
}
