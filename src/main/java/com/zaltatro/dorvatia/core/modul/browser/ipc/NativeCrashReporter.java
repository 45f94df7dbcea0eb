/*
 * Reports native crashes in three separate ways. It can record an APM web-native-crash entry
 * directly, or snapshot the last opened page URL and the bridge flag into CrashInfoCollector. It
 * can also forward a type 2 crash with that URL to the main process over web IPC. The methods are
 * independent static calls with no shared state.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.fx.ums.crash.CrashInfoCollector;

/**
 * Native 崩溃的 APM 上报。
 */
public class NativeCrashReporter {

    public static void reportNativeCrash(String postData, boolean release) {
        ApmDataEnum.APM_WEB_NATIVE_CRASH.startRate(false);
        ApmDataEnum.APM_WEB_NATIVE_CRASH.addParams("para", postData == null ? "" : postData);
        // para1 inverts the flag: release true is sent as "0" and false as "1". A null postData is
        // sent as an empty para.
        ApmDataEnum.APM_WEB_NATIVE_CRASH.addParams("para1", release ? "0" : "1");
        ApmDataEnum.APM_WEB_NATIVE_CRASH.end();
    }

    /**
     * 为崩溃采集配置最后打开的页面地址和事件桥接开关。
     */
    public static void configureCrashStats() {
        CrashInfoCollector stats = CrashInfoCollector.getInstance();
        stats.setLastOpenUrl(H5ViewRegistry.getLastOpenUrl());
        stats.setEventBridgeEnabled(IpcAvailability.isEventBridgeEnabled());
        stats.commit();
    }

    /**
     * 把 native 崩溃连同最后打开的页面地址投递给主进程上报 APM。
     */
    public static void reportNativeCrashToMain() {
        // The target is the app package name. WebCrashHandler posts crash type 1 on this same
        // route.
        WebIpcClient.createRequest("web", "web/APM.postAPMTaskToMainProcess")
                .put("crashType", 2)
                .putString("last_open_url", H5ViewRegistry.getLastOpenUrl())
                .sendTo(AppContextHolder.getAppContext().getPackageName());
    }
}
