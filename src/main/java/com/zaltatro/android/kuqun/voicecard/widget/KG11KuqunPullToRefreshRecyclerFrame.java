package com.zaltatro.android.kuqun.voicecard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.KG11PullToRefreshDelayInitFrame;

/**
 * Passes constructor arguments to the base frame, typed to hold
 * KG11KuqunPullToRefreshRecyclerView; setRefreshView hands it the list it hosts.
 */
public class KG11KuqunPullToRefreshRecyclerFrame extends KG11PullToRefreshDelayInitFrame<KG11KuqunPullToRefreshRecyclerView> {

    public KG11KuqunPullToRefreshRecyclerFrame(Context context) {
        super(context);
    }

    public KG11KuqunPullToRefreshRecyclerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KG11KuqunPullToRefreshRecyclerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshView(KG11KuqunPullToRefreshRecyclerView refreshView) {
        onBaseAttached(refreshView);
    }

}
