package com.zaltatro.dorvatia.shortvideo.player.page.contract;

import android.graphics.PointF;

/**
 * The layer of the player page that plays the interactive effects (the floating heart of a
 * like) at a point of the screen.
 */
public interface PlayerDynamicView {
    void initDynamicEffect();

    void resetDynamicEffect();

    void releaseDynamicEffect();

    void playDynamicEffect(PointF point);
}
