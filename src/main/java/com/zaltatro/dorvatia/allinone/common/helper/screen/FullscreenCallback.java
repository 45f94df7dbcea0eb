package com.zaltatro.dorvatia.allinone.common.helper.screen;

/**
 * Told by FullscreenHelper when the screen orientation changed, with the old and the new value
 * (Configuration.ORIENTATION_PORTRAIT = 1, ORIENTATION_LANDSCAPE = 2). Subclasses override it.
 */
public abstract class FullscreenCallback {

    public void onChanged(int oldValue, int newValue) {
    }
}
