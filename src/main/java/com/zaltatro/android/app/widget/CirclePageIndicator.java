/*
 * Draws one dot per page of the attached ViewPager's adapter, centred in the padded area, and
 * follows page selection through a listener registered on the pager. setViewPager moves that
 * listener between pagers and reads the current item; onPageSelected stores the new index and
 * redraws. The dots have a fixed 3dp radius and 6dp gap, and the measured height is one dot plus
 * vertical padding.
 */
package com.zaltatro.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, centred; the dot of the page shown is filled with
 * the fill colour, the others with a faint version of it.
 */
public class CirclePageIndicator extends View {

    /**
     * Painted in the fill colour at a third of its alpha, set by setFillColor.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels from screen density: at density 2 the radius is 6px and the gap 12px.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        setFillColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // Passing the same pager again does nothing, so its listener is never added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detached from the old pager so its page changes no longer move the dots.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            // Starts from the pager's current page, since onPageSelected only reports later
            // changes.
            currentPage = pager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        pagePaint.setColor(color);
        // E.g. opaque white (alpha 255) gives unselected dots alpha 85.
        pagePaint.setAlpha(Color.alpha(color) / 3);
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot diameter plus vertical padding, e.g. 12px for a 6px radius and no padding;
        // resolveSize keeps it within the parent's limit.
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // No pager, no adapter or an empty adapter draws nothing.
        if (count == 0) {
            return;
        }
        float step = 2 * radius + gap;
        // With 3 pages, radius 6 and gap 12: total = 36 + 24 = 60 and step = 24; in a 200px-wide
        // view without padding left = 70, giving centres at 76, 100 and 124.
        float total = count * 2 * radius + (count - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
