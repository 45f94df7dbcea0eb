package com.zaltatro.dorvatia.allinone.common.helper.window;

/**
 * Told by FullscreenHelper when the soft keyboard over the window opened (state
 * keyboard.FullscreenHelper.STATE_SHOWN) or closed (STATE_HIDDEN), with the keyboard's height.
 */
public abstract class FullscreenListener {

    public void onStateChanged(int state, int height) {
    }
}
