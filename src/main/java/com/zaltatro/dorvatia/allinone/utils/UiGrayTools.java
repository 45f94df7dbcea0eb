package com.zaltatro.dorvatia.allinone.utils;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The gray ("mourning") mode of the UI: which parts are drawn in gray, read from the config, and
 * the drawing itself. The flags are read from the config on first use and again on
 * {@link #refreshGrayState()}; every flag but the master switch counts only while the master
 * switch is on.
 */
public final class UiGrayTools {

    private static boolean loaded;
    private static boolean grayEnabled;
    private static boolean homePageAllGray;
    private static boolean tabBarGray;
    private static boolean splashGray;
    private static boolean searchBarGray;
    private static boolean loadingHomepageGray;
    private static boolean fallbackEnabled;
    private static int grayItemCount;
    private static String grayList;

    private UiGrayTools() {
    }

    /**
     * Reads the gray flags and the gray cell count of the home list again from the config.
     */
    public static synchronized void refreshGrayState() {
        grayEnabled = FAConstant.isUiGrayEnabled();
        homePageAllGray = grayEnabled && FAConstant.isHomePageAllToGray();
        tabBarGray = grayEnabled && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_tabbar) == 1;
        splashGray = grayEnabled && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_splash) == 1;
        searchBarGray = grayEnabled && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_searchbar) == 1;
        loadingHomepageGray = grayEnabled && FAConstant.getIntConfig(FAConstantKey.fx_ui_loading_homepage_to_gray) == 1;
        fallbackEnabled = grayEnabled && FAConstant.isUiGrayS();
        grayItemCount = grayEnabled ? FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_cellnumber) : 0;
        grayList = FAConstant.getStringConfig(FAConstantKey.fx_ui_gray_list);
        loaded = true;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            refreshGrayState();
        }
    }

    /** The master switch of the gray mode. */
    public static synchronized boolean isGrayEnabled() {
        ensureLoaded();
        return grayEnabled;
    }

    /** Every page, not only the home list, is gray. */
    public static synchronized boolean isHomePageAllGray() {
        ensureLoaded();
        return homePageAllGray;
    }

    public static synchronized boolean isTabBarGray() {
        ensureLoaded();
        return tabBarGray;
    }

    public static synchronized boolean isSplashGray() {
        ensureLoaded();
        return splashGray;
    }

    public static synchronized boolean isSearchBarGray() {
        ensureLoaded();
        return searchBarGray;
    }

    public static synchronized boolean isLoadingHomepageGray() {
        ensureLoaded();
        return loadingHomepageGray;
    }

    /** The whole window is grayed while the home tab is shown. */
    public static synchronized boolean isGrayFallbackEnabled() {
        ensureLoaded();
        return fallbackEnabled;
    }

    /** How many cells at the top of the home list are gray; 0 for none. */
    public static synchronized int resolveGrayItemCount() {
        ensureLoaded();
        return grayItemCount;
    }

    /** Replaces the gray cell count until the next {@link #refreshGrayState()}. */
    public static synchronized void updateGrayItemCount(int count) {
        ensureLoaded();
        grayItemCount = count;
    }

    /**
     * Grays the whole window of the activity when the gray mode is on and the activity's class,
     * by full or simple name, is on the configured comma-separated gray list.
     */
    public static void grayActivityIfListed(Activity activity) {
        if (activity == null || activity.getWindow() == null || !isGrayEnabled()) {
            return;
        }
        String list;
        synchronized (UiGrayTools.class) {
            list = grayList;
        }
        if (TextUtils.isEmpty(list)) {
            return;
        }
        String fullName = activity.getClass().getName();
        String simpleName = activity.getClass().getSimpleName();
        for (String item : list.split(",")) {
            String name = item.trim();
            if (name.length() > 0 && (name.equals(fullName) || name.equals(simpleName))) {
                setViewGray(activity.getWindow().getDecorView());
                return;
            }
        }
    }

    /** Draws the view and its children without colour. */
    public static void setViewGray(View view) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /** Draws the view in colour again. */
    public static void clearViewGray(View view) {
        if (view == null) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
