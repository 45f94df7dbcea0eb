// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.setting.GlobalSetting).
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.managers.status.DeviceInfoSetting;

public class GlobalSetting {
    private static DeviceInfoSetting sDeviceInfoSetting;

    public static void setDeviceInfoSetting(DeviceInfoSetting setting) {
        sDeviceInfoSetting = setting;
    }

    public static DeviceInfoSetting getDeviceInfoSetting() {
        return sDeviceInfoSetting;
    }
}
