package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.R;

/**
 * Keeps the end of a profile tab's list clear of the main page's bottom tab bar: a tab shown
 * inside the main frame gets the bar's height as bottom padding, and the list scrolls under it.
 */
public class UploadVideoCoverTask {

    private UploadVideoCoverTask() {
    }

    public static void applyBottomPadding(Context context, View list) {
        if (context == null || list == null) {
            return;
        }
        int bottom = context.getResources().getDimensionPixelOffset(R.dimen.fx_main_tab_bar_height);
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottom);
        if (list instanceof ViewGroup) {
            ((ViewGroup) list).setClipToPadding(false);
        }
    }
}
