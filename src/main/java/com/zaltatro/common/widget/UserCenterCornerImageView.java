package com.zaltatro.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

/**
 * Rounded image of the user-center photo grid, whose corner radius the grid sets in code.
 */
public class UserCenterCornerImageView extends KGCornerImageView {

    public UserCenterCornerImageView(Context context) {
        super(context);
    }

    public UserCenterCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The outline (API 21+) is queried again; below that the clip path is rebuilt on the next
     * layout.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
        }
        requestLayout();
        invalidate();
    }
}
