/*
 * Holds the window's bottom inset in shared static state and uses it to decide whether the
 * navigation bar counts as translucent. setWindowBottomInset must run before the checks, because
 * until then the inset is 0 and every check answers false.
 */
package com.zaltatro.common.widget.base;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.page.log.LogUtil;

public class NavigationBarCompat {

    private static int windowBottomInset;
    // inset 须落在 (minTranslucentInset, maxTranslucentInset) 区间内才视为半透明导航栏
    private static int maxTranslucentInset = 60;
    private static int minTranslucentInset;

    public static boolean isTranslucentNavigationBar() {
        LogUtil.info("NavigationBarCompat", "isTranslucentNavigationBar");
        // This needs API 28 or later and an inset strictly between the two bounds. With the
        // default bounds of 0 and 60, an inset of 48 passes, while 0 or 60 fail.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && windowBottomInset > minTranslucentInset && windowBottomInset < maxTranslucentInset;
    }

    public static int getWindowBottomInset() {
        LogUtil.info("NavigationBarCompat", "windowBottomInset");
        return windowBottomInset;
    }

    public static void setWindowBottomInset(int bottomInset) {
        LogUtil.info("NavigationBarCompat", "setWindowBottomInset");
        windowBottomInset = bottomInset;
    }

    public static void enableTranslucentNavigation(Window window) {
        if (window == null) {
            return;
        }
        //此flag使导航栏半透明
        if (NavigationBarCompat.isTranslucentNavigationBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
