/*
 * Reads device identity and state from the Android platform: build fields, the SIM operator code,
 * a numeric carrier type derived from that code, and whether auto-rotation is off. getCarrierType
 * feeds the application context from AppFacade into getSimOperator and then hands the code to
 * CarrierUtils to classify it. Exceptions in the system-service and settings lookups are caught,
 * so callers get a default value instead of an exception.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.CarrierUtils;

public class DeviceInfoUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static FeatureFlag createFeatureFlag() {
        return new FeatureFlag();
    }

    public static class FeatureFlag {
        public boolean isEnabled() {
            return false;
        }
    }

    public static String getSimOperator(Context context) {
        // Stays at this default when the SIM state is not ready or the lookup throws; a ready SIM
        // whose operator comes back null yields an empty string instead.
        String mOperator = "00000";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int simCardState = telephonyManager.getSimState();
            // 判断SIM卡是否可用
            if (simCardState == TelephonyManager.SIM_STATE_READY) {
                // 获取SIM卡的运营商信息
                mOperator = telephonyManager.getSimOperator();

                if (mOperator == null) {
                    mOperator = "";
                }
            }
            AppLog.debug("SystemUtils", "ProvidersName=" + mOperator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mOperator;
    }

    /**
     * 运营商(1为移动，2为联通，3为电信，7为其他)
     */
    public static int getCarrierType() {
        // The first CarrierUtils test that matches decides the result, and the order (1, then 3,
        // then 2) matters if a code passes more than one test; an empty operator skips every test
        // and yields 7.
        String operator = getSimOperator(AppFacade.getApplication());
        if (!TextUtils.isEmpty(operator)) {
            if (CarrierUtils.isMobileCarrier(operator)) {
                return 1;
            } else if (CarrierUtils.isTelecomCarrier(operator)) {
                return 3;
            } else if (CarrierUtils.isUnicomCarrier(operator)) {
                return 2;
            }
        }
        return 7;
    }

    public static int getDefaultId() {
        return 2001;
    }

    /**
     * 屏幕方向是否锁定(未开启自动旋转)
     */
    public static boolean isRotationLocked(Context ctx) {
        // Starts as locked, so a thrown exception reports rotation as locked; the setting is read
        // with fallback 0, which also counts as locked, and only a value of exactly 1 means
        // unlocked.
        boolean isLocked = true;
        try {
            int value = Settings.System.getInt(
                    ctx.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    0);
            isLocked = ((value == 1) ? false : true);
        } catch (Exception e) {
        }
        return isLocked;
    }

}
