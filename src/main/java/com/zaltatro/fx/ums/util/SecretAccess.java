/*
 * Static entry points that fetch Wi-Fi connection info from SandBoxStrategy and the privacy-gated
 * id from DeviceInfoHelper.getAndroidId. They use the application held by LiveBaseManager, so
 * callers need no Context.
 */
package com.zaltatro.fx.ums.util;

import android.net.wifi.WifiInfo;

import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.framework.hack.sandbox.SandBoxStrategy;

public class SecretAccess {

    private SecretAccess() {
    }

    public static WifiInfo getWifiInfo() {
        return SandBoxStrategy.get().getWifiConnectionInfo();
    }

    /**
     * 获取AndroidId
     */
    public static String getSafeDeviceId() {
        return DeviceInfoHelper.getAndroidId(LiveBaseManager.getInstance().getApplication());
    }


    /**
     * 获取安全的Android ID
     */
    public static String getSafeAndroidId() {
        return DeviceInfoHelper.getAndroidId(LiveBaseManager.getInstance().getApplication());
    }

}
