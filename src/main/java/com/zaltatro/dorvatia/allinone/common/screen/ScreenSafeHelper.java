package com.zaltatro.dorvatia.allinone.common.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils;

/**
 * Safe area of screens with a display cutout (notch): whether a page's window has a cutout and
 * how far the cutout reaches in from the top and the bottom edge. Cutouts are reported from
 * Android 9 on; before that no screen counts as a cutout screen.
 */
public class ScreenSafeHelper {
    private static volatile ScreenSafeHelper instance;

    /** Top inset of the last cutout seen; -1 until a page with a cutout has been measured. */
    private volatile int measuredTopInset = -1;

    public static ScreenSafeHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenSafeHelper.class) {
                if (instance == null) {
                    instance = new ScreenSafeHelper();
                }
            }
        }
        return instance;
    }

    /** Lets the page lay out beside the cutout, so it fills the whole screen. */
    public void apply(Activity activity) {
        NotchUtils.adaptNotch(activity);
    }

    public boolean isCutoutScreen(Activity activity) {
        return getCutout(activity) != null;
    }

    /** Another name of isCutoutScreen. */
    public boolean isBangScreen(Activity activity) {
        return isCutoutScreen(activity);
    }

    /**
     * How far the top of the screen is unsafe: the measured cutout inset once a cutout page has
     * been seen, else the status bar height, which covers the cutout on such screens.
     */
    public int getTopInset() {
        if (measuredTopInset >= 0) {
            return measuredTopInset;
        }
        return getStatusBarHeight(AppContextProvider.getContext());
    }

    public boolean hasBottomInset(Activity activity) {
        return getBottomInset(activity) > 0;
    }

    public int getBottomInset(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        return cutout.getSafeInsetBottom();
    }

    private DisplayCutout getCutout(Activity activity) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        if (cutout != null) {
            measuredTopInset = cutout.getSafeInsetTop();
        }
        return cutout;
    }

    private static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
