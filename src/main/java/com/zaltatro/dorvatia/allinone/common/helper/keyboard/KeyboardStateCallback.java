package com.zaltatro.dorvatia.allinone.common.helper.keyboard;

/**
 * Told by FullscreenHelper when the soft keyboard opens or closes: the state
 * (FullscreenHelper.STATE_SHOWN or STATE_HIDDEN) and the keyboard's height in pixels (0 when closed).
 * Subclasses override what they need.
 */
public abstract class KeyboardStateCallback {

    public void onKeyboardChanged(int state, int height) {
    }
}
