package com.zaltatro.shortvideo.common.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View helpers of the short-video code.
 */
public class ViewUtils {

    /**
     * Lets go of what a view that is done with still holds: its background and image drawables
     * (unhooked from the view) and its click listener, for the view and all views inside it.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                ((ImageView) view).setImageDrawable(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
