/*
 * Builds a settings row entirely in code: every constructor runs init, which adds four children in
 * a fixed left-to-right order (title icon, title text, value text, value icon). setOption fills
 * all four at once, and setValueText changes only the value. getIconView hands out the trailing
 * icon so callers can change it directly, which bypasses the show/hide rule of setIcon.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.SystemUtils;

/**
 * One option row of the guess-song setup page: an icon and a title on the left, the chosen value
 * with its own icon on the right. The whole row is the click target.
 */
public class KuQunGuessOptionView extends LinearLayout {
    private ImageView titleIconView;
    private TextView titleView;
    private TextView valueView;
    private ImageView valueIconView;

    public KuQunGuessOptionView(Context context) {
        super(context);
        init(context);
    }

    public KuQunGuessOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KuQunGuessOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from each constructor. A LinearLayout places children in the order they are added, so
     * moving an addView call moves that piece in the row.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SystemUtils.dpToPx(15f);
        setPadding(padding, padding, padding, padding);
        int iconSize = SystemUtils.dpToPx(18f);

        titleIconView = new ImageView(context);
        addView(titleIconView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15);
        // A width of 0 with weight 1 makes the title take all width left over by the other three
        // children. This pushes the value and its icon to the right edge, and a long title is
        // squeezed rather than pushing them out of the row.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = SystemUtils.dpToPx(8f);
        addView(titleView, titleParams);

        valueView = new TextView(context);
        valueView.setTextColor(0xFF999999);
        valueView.setTextSize(13);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueIconView = new ImageView(context);
        LayoutParams valueIconParams = new LayoutParams(iconSize, iconSize);
        valueIconParams.leftMargin = SystemUtils.dpToPx(4f);
        addView(valueIconView, valueIconParams);
    }

    /**
     * Fills the row; an icon resource of 0 hides that icon.
     */
    public void setOption(CharSequence title, int titleIconRes, String value, int valueIconRes) {
        titleView.setText(title);
        setIcon(titleIconView, titleIconRes);
        valueView.setText(value);
        setIcon(valueIconView, valueIconRes);
    }

    /**
     * GONE removes the icon together with its size and margin, so the value text moves to the
     * right edge when there is no value icon. A nonzero res makes the icon visible again, so
     * calling setOption again on the same row restores a hidden icon.
     */
    private static void setIcon(ImageView view, int res) {
        if (res != 0) {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value text changes; the title and both icons keep what setOption last set.
     */
    public void setValueText(String value) {
        valueView.setText(value);
    }

    /** The icon shown after the value (the coin icon of the coin row). */
    public ImageView getIconView() {
        return valueIconView;
    }
}
