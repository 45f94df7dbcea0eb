package com.zaltatro.dorvatia.allinone.common.widget.ptr;

import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;

/**
 * Follows the states of a {@link PtrFrameLayout}: back at rest, pulled from rest, refreshing,
 * refresh done, and every move of the content.
 */
public interface PtrHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
