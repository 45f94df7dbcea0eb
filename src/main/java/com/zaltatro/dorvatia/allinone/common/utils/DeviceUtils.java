package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * Facts about the device and its Android version. Screen and soft-input helpers are those of
 * DisplayUtils.
 */
public class DeviceUtils {

    // ---- Android version ----

    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Views can be scaled (setScaleX / setScaleY) from Honeycomb on. */
    public static boolean supportsTextScale() {
        return isHoneycombOrAbove();
    }

    /**
     * Window.FEATURE_ACTION_MODE_OVERLAY (API 11 and up) lets an action mode draw over the
     * content instead of pushing it down.
     */
    public static boolean needsActionModeOverlay() {
        return isHoneycombOrAbove();
    }

    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopOrAbove() {
        return hasLollipop();
    }

    public static boolean isLollipopOrHigher() {
        return hasLollipop();
    }

    /**
     * Before Lollipop the dialog theme draws its own frame, so a dialog keeps its background there;
     * from Lollipop on the window background can be made transparent.
     */
    public static boolean keepsDialogBackground() {
        return !hasLollipop();
    }

    public static boolean supportsElevation() {
        return hasLollipop();
    }

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean equalOrGreaterThanSDK29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The OAID replaces the device ids that apps can no longer read from Android 10 on. */
    public static boolean supportsOaid() {
        return equalOrGreaterThanSDK29();
    }

    /** Movable windows over other content need Lollipop, as the movable delegates check. */
    public static boolean supportsFloatWindow() {
        return hasLollipop();
    }

    public static boolean supportsSmallWindow() {
        return hasLollipop();
    }

    // ---- hardware ----

    public static boolean is64Bit() {
        return DisplayUtils.is64Bit();
    }

    /** The AI features ship 64-bit native libraries only. */
    public static boolean isAiSupported() {
        return is64Bit();
    }

    /** The short video player decodes through MediaCodec, usable as it needs from Android 4.3. */
    public static boolean isShortVideoPlaySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isLowEndDevice() {
        Context context = AppRuntime.getContext();
        ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        return am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && am.isLowRamDevice();
    }

    /**
     * Whether page animations (the pager's page transformer) are run: page transformers need API 11,
     * and a low-RAM device is spared them.
     */
    public static boolean isAnimationSupported() {
        return isHoneycombOrAbove() && !isLowEndDevice();
    }

    /** Whether the device can take the heavier live features: any device the system does not flag as low-RAM. */
    public static boolean isDeviceCapable() {
        return !isLowEndDevice();
    }

    /** Whether the heavier features (the record menu) are kept from this device: a low-RAM device. */
    public static boolean isLimited() {
        return isLowEndDevice();
    }

    /** The tip shown when isLimited() keeps a feature from the device. */
    public static String getLimitTip() {
        return "当前设备性能不足，暂不支持该功能";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return DisplayUtils.getDeviceId(context);
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet();
    }

    public static boolean isTabletDevice() {
        return DisplayUtils.isTablet();
    }

    public static boolean isPad() {
        return DisplayUtils.isTablet();
    }

    public static boolean isFoldable() {
        return DisplayUtils.isFoldableDevice();
    }

    // ---- screen and input ----

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return DisplayUtils.getNavigationBarHeight(context);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        DisplayUtils.hideSoftInput(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        DisplayUtils.showSoftInput(context, view);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return DisplayUtils.isActivityInvalid(activity);
    }
}
