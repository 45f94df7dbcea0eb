package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows its whole text until {@link #toggle()} folds it to
 * {@link #getCollapsedMaxLines()} lines; the next toggle shows the whole text again. The feed
 * items call {@link #reset()} on each bind and toggle once when the text needs folding.
 */
public class SimpleExpandableTextView extends AppCompatTextView {

    /** Lines shown while folded; the feed items fold long texts to two lines. */
    private static final int DEFAULT_COLLAPSED_MAX_LINES = 2;

    private int collapsedMaxLines = DEFAULT_COLLAPSED_MAX_LINES;
    private boolean expanded = true;
    private OnExpandStateChangeListener onExpandStateChangeListener;

    public SimpleExpandableTextView(Context context) {
        this(context, null);
    }

    public SimpleExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SimpleExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCollapsedMaxLines() {
        return collapsedMaxLines;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Switches between the whole text and the folded lines and tells the listener. */
    public void toggle() {
        applyState(!expanded);
        if (onExpandStateChangeListener != null) {
            if (expanded) {
                onExpandStateChangeListener.onExpand(this);
            } else {
                onExpandStateChangeListener.onCollapse(this);
            }
        }
    }

    /** Back to the whole text without telling the listener, so a recycled view starts afresh. */
    public void reset() {
        applyState(true);
    }

    private void applyState(boolean expand) {
        expanded = expand;
        setMaxLines(expand ? Integer.MAX_VALUE : collapsedMaxLines);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.onExpandStateChangeListener = listener;
    }

    public interface OnExpandStateChangeListener {
        void onExpand(SimpleExpandableTextView textView);

        void onCollapse(SimpleExpandableTextView textView);
    }
}
