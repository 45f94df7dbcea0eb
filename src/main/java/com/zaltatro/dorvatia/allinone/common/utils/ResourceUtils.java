package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * App resources and small view helpers: strings by id, pressed-state drawables, visibility and
 * click binding. Size helpers are DisplayUtils'.
 */
public class ResourceUtils {

    /**
     * The area name of a rank message up to the first "(", as the hour lists' converAreaName
     * gives it: "Beijing(North)" gives "Beijing"; null or empty gives "".
     */
    public static String formatAreaName(String areaName) {
        if (areaName == null || areaName.length() == 0) {
            return "";
        }
        int index = areaName.indexOf("(");
        return index >= 0 ? areaName.substring(0, index) : areaName;
    }

    public static String getString(int resId) {
        Context context = AppRuntime.getContext();
        return context != null ? context.getString(resId) : "";
    }

    /** The normal drawable, and the pressed one while the view is pressed. */
    public static Drawable selectDrawable(int normalRes, int pressedRes) {
        Context context = AppRuntime.getContext();
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressedRes));
        drawable.addState(new int[0], context.getResources().getDrawable(normalRes));
        return drawable;
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /** Sets listener on the child of root with that id; returns the child (null when absent). */
    public static View bindClick(View root, int id, View.OnClickListener listener) {
        View child = root != null ? root.findViewById(id) : null;
        if (child != null) {
            child.setOnClickListener(listener);
        }
        return child;
    }

    /** True when some part of the view is on screen. */
    public static boolean isViewVisible(Context context, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    public static void showSoftInput(Context context, View view) {
        DisplayUtils.showSoftInput(context, view);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
