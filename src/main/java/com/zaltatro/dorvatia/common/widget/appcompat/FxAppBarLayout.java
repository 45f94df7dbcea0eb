package com.zaltatro.dorvatia.common.widget.appcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical app bar over the home tabs; the tab animator listens to its offset and reads how
 * far it can scroll.
 */
public class FxAppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(FxAppBarLayout layout, int offset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public FxAppBarLayout(Context context) {
        this(context, null);
    }

    public FxAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void removeListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    /** The height the bar can scroll away: the sum of its visible children's heights and margins. */
    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            range += child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                range += lp.topMargin + lp.bottomMargin;
            }
        }
        return Math.max(0, range);
    }
}
