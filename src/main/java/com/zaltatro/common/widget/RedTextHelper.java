package com.zaltatro.common.widget;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes and paints a red badge: a plain dot, or a rounded label round its text.
 */
class RedTextHelper {

    static final int BADGE_COLOR = 0xFFFF3B30;
    static final float DOT_DP = 8f;
    static final float LABEL_HEIGHT_DP = 14f;
    static final float LABEL_PADDING_DP = 4f;

    private final GradientDrawable background = new GradientDrawable();

    RedTextHelper() {
        background.setColor(BADGE_COLOR);
    }

    /**
     * Fits the view to the badge and returns its width in pixels; 0 (and the view hidden) when
     * there is neither a dot nor a text.
     */
    int measureBadge(TextView view, boolean redDot, String text) {
        float density = view.getResources().getDisplayMetrics().density;
        int width;
        int height;
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            height = (int) (LABEL_HEIGHT_DP * density);
            int textWidth = (int) Math.ceil(view.getPaint().measureText(text));
            width = Math.max(height, textWidth + (int) (2 * LABEL_PADDING_DP * density));
        } else if (redDot) {
            view.setText("");
            width = height = (int) (DOT_DP * density);
        } else {
            view.setVisibility(TextView.GONE);
            return 0;
        }
        background.setCornerRadius(height / 2f);
        view.setBackground(background);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        view.setVisibility(TextView.VISIBLE);
        return width;
    }
}
