package com.zaltatro.dorvatia.allinone.common.helper.fullscreen;

/**
 * Told by FullscreenHelper when the screen orientation changed, with the old and the new value;
 * the orientation callback of helper.screen.
 */
public abstract class FullscreenCallback extends com.zaltatro.dorvatia.allinone.common.helper.screen.FullscreenCallback {
}
