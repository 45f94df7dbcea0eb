package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * For pages that draw behind a transparent status bar: the stub view at the top of the page takes
 * the height of the status bar, so the views below it start under the bar.
 */
public class StatusBarStubHelper {

    public static void setup(Activity activity, View stubView) {
        if (activity == null || stubView == null) {
            return;
        }
        StatusBarHelper.setup(activity);
        int height = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = stubView.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            stubView.setLayoutParams(lp);
        }
        stubView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
