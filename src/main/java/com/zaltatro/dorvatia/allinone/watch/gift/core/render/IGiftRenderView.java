package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;

/**
 * A view that plays gift animations handed to it by a renderer.
 */
public interface IGiftRenderView {

    /** Plays the gift and reports its progress to callBack. */
    void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack);

    /** Stops the gift if it is the one playing. */
    void stopAnimation(GiftRenderData animationItem);

    /** The playing gift changed (for example more of it were sent). */
    void updateAnimation(GiftRenderData animationItem);

    /** Whether this view plays the gift's animation config (a renderer may have several views). */
    default boolean canPlay(GiftRenderData animationItem) {
        return true;
    }
}
