package com.zaltatro.fx.ums.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

/**
 * The device and app ids that the statistics (UMS) report.
 */
public class UmsUtils {

    public static String getDeviceId(Context context) {
        return DeviceInfoHelper.getDeviceId(context);
    }

    /** The device's unique id: the mid derived from the device id. */
    public static String getUdid(Context context) {
        return DeviceInfoHelper.getMid(context);
    }

    /** The channel packed into the APK; "" when the APK carries none. */
    public static String getChannelId(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return channel != null ? channel : "";
    }

    /** The app's version name; "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The id this installation reports under, made once and kept. */
    public static String getUmsId(Context context) {
        return DeviceInfoHelper.getUmsUuid(context);
    }
}
