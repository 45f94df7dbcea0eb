/*
 * Adds a header built in code to PtrFrameLayout and registers it as a UI handler, so its spinner
 * and label follow the layout's calls. Reset and prepare show the pull label, refresh begin shows
 * the spinner and the refreshing label, complete hides the spinner and shows the done label, and
 * position changes swap the pull and release labels while the finger is down.
 */
package com.zaltatro.dorvatia.allinone.common.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;
import com.zaltatro.dorvatia.allinone.res.R;

/**
 * {@link PtrFrameLayout} with its own header: a spinner and a line of text that says whether to
 * pull, release, or that the refresh is running or done.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicHeader classicHeader;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Added in the constructor, before any inflated children, so it is child 0 and the first
        // child from XML becomes child 1, the one onFinishInflate takes as content.
        classicHeader = new ClassicHeader(context);
        setHeaderView(classicHeader);
        // Without this registration the label and spinner would never change.
        addPtrUIHandler(classicHeader);
    }

    public View getHeader() {
        return classicHeader;
    }

    private static class ClassicHeader extends LinearLayout implements PtrHandler {
        private final ProgressBar progressBar;
        private final TextView titleView;

        ClassicHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 15 dp in pixels, e.g. 30 px at density 2, above and below; the text gets half of it
            // on its left.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // Hidden until a refresh begins.
            progressBar.setVisibility(GONE);
            addView(progressBar);
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setTextColor(0xFF999999);
            titleView.setPadding(padding / 2, 0, 0, 0);
            addView(titleView);
            setTitle(R.string.fa_ptr_pull_down);
        }

        private void setTitle(int textRes) {
            titleView.setText(textRes);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            progressBar.setVisibility(GONE);
            setTitle(R.string.fa_ptr_pull_down);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            progressBar.setVisibility(GONE);
            setTitle(R.string.fa_ptr_pull_down);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            progressBar.setVisibility(VISIBLE);
            setTitle(R.string.fa_ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            progressBar.setVisibility(GONE);
            setTitle(R.string.fa_ptr_refresh_complete);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            // Only a finger pull in PREPARE changes the label; scrolls, refreshes and the complete
            // state leave it as set by the other callbacks.
            if (status != PTR_STATUS_PREPARE || !isUnderTouch) {
                return;
            }
            // Runs on every move, so the label follows the pull back and forth across the refresh
            // offset.
            setTitle(indicator.isOverOffsetToRefresh() ? R.string.fa_ptr_release_to_refresh : R.string.fa_ptr_pull_down);
        }
    }
}
