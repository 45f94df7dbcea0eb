package com.zaltatro.dorvatia.allinone.common.helper.keyboard;

/**
 * A keyboard listener of FullscreenHelper that receives the change as onKeyboardStateChanged.
 */
public abstract class KeyboardStateAdapter extends KeyboardStateCallback {

    @Override
    public void onKeyboardChanged(int state, int height) {
        onKeyboardStateChanged(state, height);
    }

    public void onKeyboardStateChanged(int state, int height) {
    }
}
