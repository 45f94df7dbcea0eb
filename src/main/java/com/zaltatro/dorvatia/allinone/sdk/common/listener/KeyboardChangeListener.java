package com.zaltatro.dorvatia.allinone.sdk.common.listener;

/**
 * A dialog page that is told when the soft keyboard opens or closes and that hands the keyboard
 * state (shown, height in pixels) on to its child pages.
 */
public interface KeyboardChangeListener {

    /** The keyboard was opened or closed; height is its height in pixels when open. */
    void onKeyboardChanged(boolean open, int height);

    /** Passes the keyboard state on to the child pages that listen for it. */
    void dispatchStatus(boolean visible, int height);
}
