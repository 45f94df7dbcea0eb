package com.zaltatro.dorvatia.allinone.common.helper.keyboard;

/**
 * A keyboard listener of FullscreenHelper: onKeyboardChanged gets the keyboard state and height.
 */
public abstract class FullscreenListener extends KeyboardStateCallback {
}
