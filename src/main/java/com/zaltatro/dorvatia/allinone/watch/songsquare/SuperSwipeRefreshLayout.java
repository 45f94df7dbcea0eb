package com.zaltatro.dorvatia.allinone.watch.songsquare;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrHandler;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;

/**
 * The song square's pull-to-refresh container, on the app's {@link PtrFrameLayout}: its listener
 * hears the pull distance, whether a release now would refresh, and the refresh a pull starts.
 * setRefreshing(true) shows the header without telling the listener (the caller loads itself).
 */
public class SuperSwipeRefreshLayout extends PtrFrameLayout {

    private OnRefreshListener listener;
    private boolean pullEnabled;
    private boolean refreshingByCaller;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                if (!refreshingByCaller && listener != null) {
                    listener.onRefresh();
                }
            }
        });
        addPtrUIHandler(new PtrHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                pullEnabled = false;
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                if (listener == null) {
                    return;
                }
                listener.onPullDistance(indicator.getCurrentPosY());
                boolean enabled = indicator.isOverOffsetToRefresh();
                if (enabled != pullEnabled) {
                    pullEnabled = enabled;
                    listener.onPullEnabled(enabled);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Shows (true) or ends (false) the refresh header. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refreshingByCaller = true;
            autoRefresh();
            refreshingByCaller = false;
        } else {
            refreshComplete();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        /** How far, in pixels, the content is pulled down now. */
        void onPullDistance(int distance);

        /** Whether a release now starts a refresh. */
        void onPullEnabled(boolean enabled);
    }
}
