/*
 * Identifies the device maker from Build values and reads the maker-specific setting that reports
 * gesture or hidden navigation. It combines that setting with the screen aspect ratio, system
 * resources and window flags to decide how much navigation bar height an Activity should pad.
 * getNavigationBarMode dispatches to one settings reader per brand check, and
 * getNavigationBarHeightForActivity combines its results. The large-screen answer is computed once
 * from the AppContext screen size and then cached in a static field.
 */
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.zaltatro.common.app.AppContext;

import java.lang.reflect.Method;

public class NavigationBarUtils {

    /**
     * Lowercased once at class load, so each brand check is a substring test against lowercase
     * names; isXiaomi instead compares Build.MANUFACTURER ignoring case.
     */
    private static final String BRAND = Build.BRAND.toLowerCase();

    /**
     * null means not yet computed; after the first isLargeScreen call it holds that result for the
     * life of the process, with no locking.
     */
    private static Boolean sCachedLargeScreen = null;

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public static boolean isVivo() {
        return BRAND.contains("vivo");
    }

    public static boolean isOppo() {
        return BRAND.contains("oppo") || BRAND.contains("realme");
    }

    public static boolean isHuawei() {
        return BRAND.contains("huawei") || BRAND.contains("honor");
    }

    public static boolean isOnePlus() {
        return BRAND.contains("oneplus");
    }

    public static boolean isSamsung() {
        return BRAND.contains("samsung");
    }

    public static boolean isSmartisan() {
        return BRAND.contains("smartisan");
    }

    public static boolean isNokia() {
        return BRAND.contains("nokia");
    }

    public static boolean isGoogle() {
        return BRAND.contains("google");
    }

    /***
     * 获取手机导航栏模式
     *
     * @return 各品牌系统设置中的导航栏模式值，谷歌为0，未知品牌为-1
     * @see #getNavigationModeState(Context)
     * @see #getHideBarEnabled(Context)
     * @see #getTriggerMode(Context)
     * @see #getVivoGestureState(Context)
     * @see #getHideNavBarState(Context)
     * @see #getForceFsgNavBarState(Context)
     * @see #getNavBarIsMin(Context)
     * @see #getSwipeUpState(Context)
     */
    public static int getNavigationBarMode(Context context) {
        // Brand checks run in this order and the first match wins, so a brand containing two
        // tested substrings uses the earlier reader. Each reader returns the raw setting with 0
        // when it is missing; the last brand check returns 0 without reading settings, and no
        // match gives -1.
        if (isVivo()) {
            //Vivo
            return getVivoGestureState(context);
        } else if (isOppo()) {
            //Oppo
            return getHideNavBarState(context);
        } else if (isXiaomi()) {
            //小米
            return getForceFsgNavBarState(context);
        } else if (isHuawei()) {
            //华为
            return getNavBarIsMin(context);
        } else if (isOnePlus()) {
            //一加
            return getNavigationModeState(context);
        } else if (isSamsung()) {
            //三星
            return getHideBarEnabled(context);
        } else if (isSmartisan()) {
            //锤子
            return getTriggerMode(context);
        } else if (isNokia()) {
            //NOKIA
            return getSwipeUpState(context);
        } else if (isGoogle()) {
            //谷歌
            return 0;
        }

        //未知
        return -1;
    }

    /**
     * vivo手机判断是否为全面屏手势
     */
    public static int getVivoGestureState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0);
    }


    /**
     * Oppo手机判断是否为全面屏手势
     */
    public static int getHideNavBarState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "hide_navigationbar_enable", 0);
    }

    /**
     * 小米手机判断是否为全面屏手势
     */
    public static int getForceFsgNavBarState(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", 0);
    }

    /**
     * 华为手机判断是否为全面屏手势
     */
    private static int getNavBarIsMin(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
    }

    /**
     * 一加手机判断是否为全面屏手势
     */
    private static int getNavigationModeState(Context context) {
        int navigationMode = Settings.Secure.getInt(context.getContentResolver(),
                "navigation_mode", 0);
        // Any other mode value, including a missing setting read as 0, is returned unchanged.
        if (navigationMode == 2) {
            //模式为2时，若屏幕导航键开启则按0处理
            int isHasBar = Settings.System.getInt(context.getContentResolver(),
                    "buttons_show_on_screen_navkeys", 0);
            if (isHasBar != 0) {
                return 0;
            }
        }
        return navigationMode;
    }

    /**
     * 三星手机判断是否为全面屏手势
     */
    public static int getHideBarEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_hide_bar_enabled", 0);
    }

    /**
     * 锤子手机判断是否为全面屏手势
     */
    public static int getTriggerMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_trigger_mode", 0);
    }

    /**
     * NOKIA判断是否为全面屏手势
     */
    public static int getSwipeUpState(Context context) {
        // Either setting being nonzero gives 1; the System setting is read only when the Secure
        // one is 0.
        boolean isEnabled = false;
        if (Settings.Secure.getInt(context.getContentResolver(),
                "swipe_up_to_switch_apps_enabled", 0) != 0) {
            isEnabled = true;
        } else if (Settings.System.getInt(context.getContentResolver(),
                "navigation_bar_can_hiden", 0) != 0) {
            isEnabled = true;
        }
        return isEnabled ? 1 : 0;
    }


    /**
     * 判断该手机是否是全面屏(高宽比不小于1.8)
     */
    public static boolean isLargeScreen() {
        if (sCachedLargeScreen == null) {
            int[] size = getScreenSize(AppContext.getInstance());
            // Index 0 is used as width and index 1 as height; a zero width gives false instead of
            // dividing by zero. Example: 1080 x 2340 gives about 2.17, so true, while 1080 x 1920
            // gives about 1.78, so false.
            if (size[0] != 0 && size[1] / (float) size[0] >= 1.8f) {
                sCachedLargeScreen = true;
            } else {
                sCachedLargeScreen = false;
            }
        }
        return sCachedLargeScreen;
    }


    /**
     * 获得屏幕尺寸
     *
     * @param context 上下文 比如Activity
     * @return 屏幕的长宽信息
     */
    public static int[] getScreenSize(Context context) {
        return SystemUtils.getScreenSize(context);
    }


    /**
     * 获取导航条高度，无导航条时返回0
     *
     * @param context 上下文
     * @return 导航条高度
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        try {
            // A permanent menu key, a missing navigation_bar_height resource or a false
            // hasNavigationBar all give 0, as does any exception.
            boolean defaultConfigMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0 && !defaultConfigMenuKey && hasNavigationBar()) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            navigationBarHeight = 0;
        }
        return navigationBarHeight;
    }

    /**
     * 判断是否有导航条
     */
    public static boolean hasNavigationBar() {
        boolean needsMenuKey = false;
        Resources resources = AppContext.getInstance().getResources();
        //系统配置是否显示导航栏
        int config = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource is absent, leaving the default false unless
        // the property override below changes it.
        if (config > 0) {
            needsMenuKey = resources.getBoolean(config);
        }
        //qemu.hw.mainkeys属性可覆盖系统配置
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is reached by reflection; if that fails the exception is swallowed
            // and the resource value stands. Values other than "1" or "0" also leave it unchanged.
            String navBarOverride = (String) get.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                //无导航栏
                needsMenuKey = false;
            } else if ("0".equals(navBarOverride)) {
                //有导航栏
                needsMenuKey = true;
            }
        } catch (Exception e) {
        }
        return needsMenuKey;
    }

    /**
     * 获取Activity需要填充的导航条高度
     */
    public static int getNavigationBarHeightForActivity(Activity activity) {
        //非全面屏且导航模式不为0时不计算导航条高度
        final boolean considerHigh = isLargeScreen() || getNavigationBarMode(activity) == 0;
        // The result is nonzero only when the mode is 0, the window lacks
        // FLAG_TRANSLUCENT_NAVIGATION and getNavigationBarHeight finds a bar; the mode settings
        // are read again on the second getNavigationBarMode call.
        int navigationBarHeight = considerHigh ? NavigationBarUtils.getNavigationBarHeight(activity) : 0;
        if (hasWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) {
            //半透明导航栏下不填充
            navigationBarHeight = 0;
        }
        if (getNavigationBarMode(activity) != 0) {
            //仅在导航模式为0时填充导航条
            navigationBarHeight = 0;
        }
        return navigationBarHeight;
    }

    private static boolean hasWindowFlag(Activity activity, int flags) {
        if (activity == null) {
            return false;
        }
        // Example: lp.flags 0b1010 with flags 0b0010 passes, while flags 0b0110 fails because bit
        // 0b0100 is not set.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //给定的标志位是否均已设置
        return (lp.flags | flags) == lp.flags;
    }
}
