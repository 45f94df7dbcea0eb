package com.zaltatro.dorvatia.allinone.common.helper.screen;

/**
 * Told by FullscreenHelper when the soft keyboard's height changed: the last height measured in
 * portrait and the last one measured in landscape, in pixels (0 while the keyboard is closed in the
 * present orientation). Subclasses override it.
 */
public abstract class SizeChangeListener {

    public void onSizeChanged(int portraitSize, int landscapeSize) {
    }
}
