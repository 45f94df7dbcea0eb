package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of the talent-show rank list (tls_rank_container). It keeps the number of ranked stars
 * it was opened with; reset hides it and forgets that number.
 */
public class TlsRankContainerLayout extends FrameLayout {
    private int rankCount;

    public TlsRankContainerLayout(Context context) {
        super(context);
    }

    public TlsRankContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlsRankContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRankCount(int count) {
        rankCount = count;
        requestLayout();
    }

    public int getRankCount() {
        return rankCount;
    }

    public void reset() {
        rankCount = 0;
        setVisibility(View.GONE);
    }
}
