package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.R;

/**
 * The bottom padding that keeps the end of a scrolling list clear of a bar laid over the bottom of
 * the page (the main frame's tab bar or a list's edit bar).
 */
public class ScrollPaddingHelper {

    /** Height of the bar the list must stay clear of, in pixels. */
    public static int getPaddingSize(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(R.dimen.fx_bottom_bar_height);
    }

    public static void applyPadding(Context context, View list) {
        setBottomPadding(list, getPaddingSize(context));
    }

    public static void clearPadding(Context context, View list) {
        setBottomPadding(list, 0);
    }

    private static void setBottomPadding(View list, int bottom) {
        if (list != null) {
            list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottom);
        }
    }
}
