package com.zaltatro.dorvatia.allinone.common.bi.report.param.device;

import android.app.Activity;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.fx.ums.crash.UmsSession;

/**
 * The device and page fields of a BI report: the current page ("pg") and the one below it
 * ("rpg") with their page session ids, the statistics session, the device id, IMEI, local
 * address, system version, model, brand and network type.
 */
public class DeviceInfoProvider {

    private DeviceInfoProvider() {
    }

    /** The page on top of the activity stack, by class name, or "" without one. */
    public static String getPg() {
        return pageName(ApplicationController.getActivityAt(0));
    }

    /** The id of this showing of the top page (same page instance, same id), or "". */
    public static String getPgSid() {
        return pageSessionId(ApplicationController.getActivityAt(0));
    }

    /** The page the user came from: the one right below the top of the stack, or "". */
    public static String getRpg() {
        return pageName(ApplicationController.getActivityAt(1));
    }

    public static String getRpgSid() {
        return pageSessionId(ApplicationController.getActivityAt(1));
    }

    public static String getImei() {
        String imei = AppFacade.getIMEI();
        return imei == null ? "" : imei;
    }

    public static String getIp() {
        return NetworkUtils.getLocalIpAddress();
    }

    public static String getDVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getDMod() {
        return DeviceUtils.getModel();
    }

    public static String getDBnd() {
        return Build.BRAND;
    }

    public static String getNet() {
        return NetworkUtils.getNetworkStatus(AppFacade.getApplication());
    }

    /** The statistics session of this launch. */
    public static String getSid() {
        return UmsSession.getInstance().getSessionId();
    }

    /** The id of the root page's showing (the bottom of the activity stack), or "". */
    public static String getRsid() {
        return pageSessionId(ApplicationController.getActivityAt(ApplicationController.getActivityCount() - 1));
    }

    /** "1" while a page of the app is in the foreground, else "0". */
    public static String getIsFw() {
        return ApplicationController.isForeground() ? "1" : "0";
    }

    public static String getDevId() {
        String devId = AppFacade.getDeviceId();
        return devId == null ? "" : devId;
    }

    private static String pageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    private static String pageSessionId(Activity activity) {
        return activity == null ? "" : Integer.toHexString(System.identityHashCode(activity));
    }
}
