package com.zaltatro.dorvatia.allinone.common.widget.ptr;

/**
 * Told when the user starts pulling a {@link PtrFrameLayout} and when the pull starts a refresh;
 * the listener reloads and then calls {@link PtrFrameLayout#refreshComplete()}.
 */
public abstract class OnRefreshListener {

    /** The content has just been pulled away from its rest position. */
    public void onPullStart() {
    }

    public abstract void onRefresh(PtrFrameLayout frame);
}
