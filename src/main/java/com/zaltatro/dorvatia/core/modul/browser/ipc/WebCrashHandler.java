/*
 * Crash handling for the web process. As the thread's uncaught-exception handler, it logs the
 * error, forwards crash type 1 to the main process and kills its own process. recordCrash and
 * recordCrashRate write APM web-crash entries, and recordCrash also passes the type on to
 * ProcessContainerManager.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.process.container.ProcessContainerManager;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

public class WebCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.debug("WebIp", "WebCrashHandler uncaughtException:" + ex.getMessage());
        // The post is issued before killProcess, since nothing after the kill runs. The exception
        // is not handed to any other handler.
        postCrashToMainProcess(1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 将崩溃类型投递给主进程，由主进程上报
     */

    public static void postCrashToMainProcess(final int crashType) {
        WebIpcClient.createRequest("web", "web/APM.postAPMTaskToMainProcess")
                .put("crashType", crashType)
                .sendTo(AppContextHolder.getAppContext().getPackageName());
    }


    public static void recordCrash(int crashType) {

        ApmDataEnum.APM_WEB_CRASH.startRate(false);
        ApmDataEnum.APM_WEB_CRASH.addParams("para1", String.valueOf(crashType));
        ApmDataEnum.APM_WEB_CRASH.end();
        ProcessContainerManager.getInstance().dispatchContainerEvent(crashType);
    }

    public static void recordCrashRate() {
        if (!IpcAvailability.isIpcEnabled()) {
            return;
        }
        // Records a rate entry with startRate(true) and no parameters, and only when IPC is
        // enabled.
        ApmDataEnum.APM_WEB_CRASH.startRate(true);
        ApmDataEnum.APM_WEB_CRASH.end();
    }

}
