/*
 * Callback through which the surface animation cores report a loaded gift image, a queued gift,
 * the end of a combo, and gift load and play states.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public interface AnimCallback {

    void onImageLoaded(GiftAnimData animData);

    void onGiftQueued(GiftPlayItem gift);

    void onComboEnd(GiftPlayItem gift);

    void onGiftState(GiftPlayItem gift, int loadState, long playTime);

    void onStateChanged(int loadState, GiftPlayItem gift);
}
