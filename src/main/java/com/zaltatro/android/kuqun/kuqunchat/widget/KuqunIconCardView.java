/*
 * Builds, in code, a vertical stack of an icon, a title, a value line and a hidden countdown line,
 * set over a two-colour rounded gradient. The class also drives its own countdown. setCountDown
 * turns the given end into an end on the device clock and shows the line. updateCountDown then
 * rewrites the line and reposts the tick Runnable every second until the time runs out. Because
 * the tick is removed on each new countdown and on detach, at most one tick is pending at a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A card of the member card: an icon, a title, a value line and an optional countdown, on a
 * rounded background that runs from one colour to another.
 */
public class KuqunIconCardView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView valueView;
    private final TextView countDownView;
    private final GradientDrawable background = new GradientDrawable();
    /**
     * End of the countdown in System.currentTimeMillis terms; it is 0 after an end at or before
     * now.
     */
    private long countDownEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateCountDown();
        }
    };

    public KuqunIconCardView(Context context) {
        this(context, null);
    }

    public KuqunIconCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        setBackground(background);

        iconView = new ImageView(context);
        // The icon starts at 36 x 28 dp; setIconSize later replaces these with pixel values.
        addView(iconView, new LayoutParams((int) (36 * density), (int) (28 * density)));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        valueView = new TextView(context);
        // White at 0xCC alpha, slightly fainter than the title.
        valueView.setTextColor(0xCCFFFFFF);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        countDownView = new TextView(context);
        countDownView.setTextColor(0xCCFFFFFF);
        countDownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countDownView.setVisibility(GONE);
        addView(countDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTexts(String title, String value) {
        titleView.setText(title);
        valueView.setText(value);
    }

    public void setTitleTextSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconScaleType(ImageView.ScaleType scaleType) {
        iconView.setScaleType(scaleType);
    }

    public void setIconSize(int width, int height) {
        // The cast holds because the constructor added the icon with this class's LayoutParams.
        // width and height are in pixels.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconView.setLayoutParams(params);
    }

    public void setCardColors(int startColor, int endColor) {
        background.setColors(new int[]{startColor, endColor});
        invalidate();
    }

    /** Shows the card grey, as for a level that is not active. */
    public void setGrayed(boolean grayed) {
        if (grayed) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps every colour to grey. Only the icon is filtered; the texts and the
            // background keep their colours.
            matrix.setSaturation(0);
            iconView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            iconView.clearColorFilter();
        }
    }

    /**
     * Counts down to endMs, with nowMs the current time on the same clock (ms); an end at or
     * before now hides the countdown.
     */
    public void setCountDown(long endMs, long nowMs) {
        // Drops any pending tick so that a repeated call does not start a second chain of ticks.
        removeCallbacks(tick);
        long remainingMs = endMs - nowMs;
        if (remainingMs <= 0) {
            countDownEnd = 0;
            countDownView.setVisibility(GONE);
            return;
        }
        // Only the difference between endMs and nowMs is used, so the two may come from any shared
        // clock. For example, endMs 10,000,000 with nowMs 9,996,400 leaves 3,600,000 ms, shown as
        // 01:00:00.
        countDownEnd = System.currentTimeMillis() + remainingMs;
        countDownView.setVisibility(VISIBLE);
        updateCountDown();
    }

    private void updateCountDown() {
        long left = countDownEnd - System.currentTimeMillis();
        if (left <= 0) {
            countDownView.setVisibility(GONE);
            return;
        }
        // Truncates to whole seconds: 3,725,500 ms gives 3725 s, shown as 01:02:05. Hours do not
        // wrap, so 90,000 s shows as 25:00:00.
        long seconds = left / 1000;
        countDownView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // Each tick recomputes the time from the clock, so a late tick skips a second rather than
        // drifting. Once left reaches 0, the branch above hides the line and posts nothing more.
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain. Nothing here reposts it when the view is attached again; only a
        // new setCountDown call does.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
