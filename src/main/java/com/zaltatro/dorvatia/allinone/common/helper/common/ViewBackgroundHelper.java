package com.zaltatro.dorvatia.allinone.common.helper.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Backgrounds and visibility of views: a drawable set as background, or a drawable resource of
 * the app looked up by its name (e.g. "fa_user_vip3_top_bg_new"), and views shown or hidden in
 * one call. A name the app has no drawable for leaves the background as it was.
 */
public class ViewBackgroundHelper {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void apply(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** The drawable resource of that name, or null when the app has none. */
    private static Drawable drawableByName(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? context.getResources().getDrawable(id) : null;
    }

    public static void applyBackground(Context context, String name, View view) {
        Drawable drawable = drawableByName(context, name);
        if (drawable != null) {
            setBackground(view, drawable);
        }
    }

    public static void loadBackground(Context context, String name, View view) {
        applyBackground(context, name, view);
    }

    public static void loadBackground(String name, View view) {
        if (view != null) {
            applyBackground(view.getContext(), name, view);
        }
    }

    public static void setSkinBackground(Context context, String name, View view) {
        applyBackground(context, name, view);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root != null ? (T) root.findViewById(id) : null;
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setGone(View... views) {
        hide(views);
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }
}
