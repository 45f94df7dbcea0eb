/*
 * A RelativeLayout base that lets failure views act as a LoadHost. It reports page id 0, shows its
 * content by making itself visible, and counts as alive while it is attached to a window.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zaltatro.common.load.LoadHost;

public class KGLoadFailureCommonViewBase extends RelativeLayout implements LoadHost {
    public KGLoadFailureCommonViewBase(Context context) {
        super(context);
    }

    public KGLoadFailureCommonViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGLoadFailureCommonViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KGLoadFailureCommonViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getPageId() {
        // This is the same fixed 0 for every instance, and the subclass shown here keeps it.
        return 0;
    }

    @Override
    public void showContent() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean isAlive() {
        // ViewCompat checks attachment on all API levels. This is false before the view is added
        // to a window and after it is removed.
        return ViewCompat.isAttachedToWindow(this);
    }
}
