package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that starts folded to {@link #getCollapsedMaxLines()} lines; {@link #expand()} or
 * {@link #toggle()} shows the whole text, the next toggle folds it again. The listener hears each
 * change and, after layout, whether the text is long enough to fold at all.
 */
public class ExpandableTextView extends AppCompatTextView {

    /** Lines shown while folded. */
    private static final int DEFAULT_COLLAPSED_MAX_LINES = 2;

    private int collapsedMaxLines = DEFAULT_COLLAPSED_MAX_LINES;
    private boolean expanded;
    private Boolean expandable;
    private OnExpandStateChangeListener onExpandStateChangeListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(collapsedMaxLines);
    }

    public int getCollapsedMaxLines() {
        return collapsedMaxLines;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the whole text; does nothing when it already shows. */
    public void expand() {
        if (!expanded) {
            toggle();
        }
    }

    /** Switches between the whole text and the folded lines and tells the listener. */
    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedMaxLines);
        if (onExpandStateChangeListener != null) {
            if (expanded) {
                onExpandStateChangeListener.onExpand(this);
            } else {
                onExpandStateChangeListener.onCollapse(this);
            }
        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.onExpandStateChangeListener = listener;
        this.expandable = null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without ellipsizing the layout holds every line, so the count tells whether folding
        // hides any.
        boolean canFold = getLineCount() > collapsedMaxLines;
        if (expandable == null || expandable != canFold) {
            expandable = canFold;
            if (onExpandStateChangeListener != null) {
                onExpandStateChangeListener.onExpandableChanged(canFold);
            }
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);

        /** Whether the text is longer than the folded lines (false: it fits, nothing to unfold). */
        void onExpandableChanged(boolean expandable);
    }
}
