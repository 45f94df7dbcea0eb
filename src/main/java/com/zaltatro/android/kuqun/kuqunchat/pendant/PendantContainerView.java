/*
 * A LinearLayout that reports its own visibility to an IntResultCallback each time a visibility
 * change reaches it, whether the change is to itself or to an ancestor.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.IntResultCallback;

public class PendantContainerView extends LinearLayout {
    public PendantContainerView(Context context) {
        super(context);
    }

    public PendantContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendantContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private IntResultCallback listener;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // getVisibility() is passed instead of the visibility argument. That argument describes
        // changedView, which may be an ancestor, so the listener always receives this view's own
        // flag.
        if (listener != null) {
            listener.onResult(getVisibility());
        }
    }

    public void setVisibilityListener(IntResultCallback listener) {
        this.listener = listener;
    }
}
