package com.zaltatro.dorvatia.common.view.menucard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The side menu card of the main screen. It slides in from the left edge when opened
 * (switchStatus(STATUS_OPEN, ...)) and out again when closed; while the menu is disabled it stays
 * closed. A red dot can be marked on any of its entries (its children, by index).
 */
public class MenuCard extends FrameLayout {

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 1;

    /** Told each time the card opens. */
    public interface OnShowListener {
        void onShow();
    }

    private int status = STATUS_CLOSED;
    private boolean menuEnabled = true;
    private int tabState;
    /** The width the card had from its layout before any setCardWidth; -1 until laid out. */
    private int defaultWidth = -1;
    private OnShowListener onShowListener;
    private final SparseBooleanArray redDots = new SparseBooleanArray();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;

    public MenuCard(Context context) {
        this(context, null);
    }

    public MenuCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        dotRadius = 4f * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // Closed at start: the card stays out of sight until it is opened.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (defaultWidth < 0 && w > 0) {
            defaultWidth = w;
        }
        if (status == STATUS_CLOSED) {
            setTranslationX(-w);
        }
    }

    /** The width the layout first gave the card (its current width while it has not been laid out). */
    public int getDefaultWidth() {
        return defaultWidth > 0 ? defaultWidth : getWidth();
    }

    public void setCardWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        setLayoutParams(lp);
    }

    /** Lays the card out again and puts it where its state says: in sight when open, off the left edge when closed. */
    public void updateLayout() {
        requestLayout();
        setTranslationX(status == STATUS_OPEN ? 0 : -getWidth());
    }

    /** Opens (STATUS_OPEN) or closes (any other value) the card, sliding when animate is true. */
    public void switchStatus(int newStatus, boolean animate) {
        if (newStatus == STATUS_OPEN && !menuEnabled) {
            return;
        }
        int target = newStatus == STATUS_OPEN ? STATUS_OPEN : STATUS_CLOSED;
        if (target == status) {
            return;
        }
        status = target;
        animate().cancel();
        if (target == STATUS_OPEN) {
            setVisibility(View.VISIBLE);
            if (animate) {
                setTranslationX(-getWidth());
                animate().translationX(0).setDuration(250).start();
            } else {
                setTranslationX(0);
            }
            if (onShowListener != null) {
                onShowListener.onShow();
            }
        } else {
            if (animate) {
                animate().translationX(-getWidth()).setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (status == STATUS_CLOSED) {
                            setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
            } else {
                setTranslationX(-getWidth());
                setVisibility(View.INVISIBLE);
            }
        }
    }

    public void close() {
        switchStatus(STATUS_CLOSED, true);
    }

    public boolean isShowing() {
        return status == STATUS_OPEN;
    }

    public boolean isClosed() {
        return status == STATUS_CLOSED;
    }

    /** A disabled menu closes at once and does not open until enabled again. */
    public void setMenuEnabled(boolean enabled) {
        this.menuEnabled = enabled;
        if (!enabled) {
            switchStatus(STATUS_CLOSED, false);
        }
    }

    /** The main screen's tab changed (its state: 2 for the mine tab, 0 for the others); an open card closes. */
    public void updateTabState(int state) {
        if (state != tabState) {
            tabState = state;
            if (isShowing()) {
                close();
            }
        }
    }

    /** Puts the card back where its state says and redraws its entries. */
    public void refresh() {
        updateLayout();
        invalidate();
    }

    /** Same as refresh. */
    public void refreshStatus() {
        refresh();
    }

    /** Marks or clears the red dot of the entry at index (the card's child of that index). */
    public void showRedDot(int index, boolean show) {
        redDots.put(index, show);
        invalidate();
    }

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < redDots.size(); i++) {
            if (!redDots.valueAt(i)) {
                continue;
            }
            View child = getChildAt(redDots.keyAt(i));
            if (child == null || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            canvas.drawCircle(child.getRight() - dotRadius, child.getTop() + dotRadius, dotRadius, dotPaint);
        }
    }
}
