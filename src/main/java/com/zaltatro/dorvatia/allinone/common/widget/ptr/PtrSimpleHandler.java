/*
 * Implements every PtrHandler callback with an empty body, so a subclass overrides only the states
 * it cares about and inherits no-ops for the rest.
 */
package com.zaltatro.dorvatia.allinone.common.widget.ptr;

import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;

/**
 * {@link PtrHandler} base for handlers that follow only some of the states.
 */
public abstract class PtrSimpleHandler implements PtrHandler {

    @Override
    public void onUIReset(PtrFrameLayout frame) {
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

    /**
     * Runs on each move of the content; a subclass that draws progress can read it here, for
     * example indicator.getCurrentPercent().
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
