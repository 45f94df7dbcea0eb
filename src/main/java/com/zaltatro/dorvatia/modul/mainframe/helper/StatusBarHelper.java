/*
 * Styles a placeholder view that sits under the status bar: it picks a background colour by API
 * level and, on KitKat or later, sets the view's height to the status bar height.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * 为顶部占位的view设置背景，并把高度设为状态栏高度
 */
public class StatusBarHelper {

    public static void applyTitleBar(Activity activity, View titleBar) {
        if (titleBar == null)
            return;
        int currentapiVersion = Build.VERSION.SDK_INT;
        // From API 23 the newer status bar colour is used; older versions get the legacy colour.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            titleBar.setBackgroundResource(AppResources.ResourceIds.ColorIds.statusBarBackground);
        } else {
            titleBar.setBackgroundResource(AppResources.ResourceIds.ColorIds.statusBarBackgroundLegacy);
        }
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT && activity != null) {
            int barheight = DisplayUtils.getStatusBarHeight(activity);
            // A reported height that is not positive, or a view without layout params, leaves the
            // view's height unchanged.
            if (barheight > 0 && titleBar != null) {
                ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = barheight;
                    titleBar.setLayoutParams(layoutParams);
                }
            }
        }
    }


}
