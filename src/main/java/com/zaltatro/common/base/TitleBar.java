/*
 * Builds a horizontal row in code: square back, right and menu buttons around a title that takes
 * the leftover width. The setters only switch a child's visibility.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of an activity: left (back) button, title, right button and menu button.
 */
public class TitleBar extends LinearLayout {

    private final ImageButton leftButton;
    private final TextView titleView;
    private final ImageButton rightButton;
    private final ImageButton menuButton;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 dp in pixels, truncated by the cast: density 1.5 gives 66, density 2 gives 88.
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        leftButton = new ImageButton(context);
        leftButton.setImageResource(android.R.drawable.ic_media_previous);
        leftButton.setBackground(null);
        addView(leftButton, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Zero width with weight 1 makes the title fill whatever width the visible buttons leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightButton = new ImageButton(context);
        rightButton.setBackground(null);
        // Starts hidden and gets no image here.
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(size, size));
        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_menu_more);
        menuButton.setBackground(null);
        addView(menuButton, new LayoutParams(size, size));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so the title widens into the freed space; the same holds for the
     * other buttons.
     */
    public void setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuVisible(boolean visible) {
        menuButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
