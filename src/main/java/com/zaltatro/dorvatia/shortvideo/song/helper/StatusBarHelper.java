package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Immersive status bar for full-screen pages: the page draws behind a transparent status bar, and
 * views at the top are pushed down by the status bar height.
 */
public class StatusBarHelper {

    private static final Map<View, Boolean> FITTED_NO_ID = new WeakHashMap<View, Boolean>();

    /**
     * Makes the status bar transparent and lets the content draw behind it.
     */
    public static void setup(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void init(Activity activity) {
        setup(activity);
    }

    /**
     * Pushes the view below the status bar: its top padding, and its height when fixed, grow by
     * the status bar height. Done once per view.
     */
    public static void fitView(Activity activity, View view) {
        if (activity == null || view == null || Boolean.TRUE.equals(view.getTag(view.getId()))
                || FITTED_NO_ID.containsKey(view)) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        if (view.getId() != View.NO_ID) {
            view.setTag(view.getId(), Boolean.TRUE);
        } else {
            FITTED_NO_ID.put(view, Boolean.TRUE);
        }
    }

    public static void fitStatusBar(Activity activity, View view) {
        fitView(activity, view);
    }

    private static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
