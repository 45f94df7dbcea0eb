package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;

/**
 * What a gift render view reports back to its renderer while it plays one gift.
 */
public interface GiftRenderCallback {

    /** The animation resources of the gift could not be loaded. */
    void onLoadResFail(GiftRenderData animationItem);

    /** The resources are loaded and playback starts. */
    void onLoadResSuccess(GiftRenderData animationItem);

    /** Playback failed. */
    void onErrorRender(GiftRenderData animationItem);

    /** Playback is about to end; the next gift may be prepared. */
    void onFinishingRender(GiftRenderData animationItem);

    /** Playback ended. */
    void onFinishRender(GiftRenderData animationItem);

    /** The animation starts another loop. */
    void onRepeatRender(GiftRenderData animationItem);
}
