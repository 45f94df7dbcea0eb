/*
 * Callbacks a render view fires as a gift item's resources load and its animation ends. They cover
 * load success and failure, render errors, finishing and finished rendering, skips and
 * cancellations.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.listener;

import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public interface GiftEventListener {
    void onLoadResSuccess(GiftPlayItem object);

    void onLoadResFail(GiftPlayItem object);

    void onErrorRender(GiftPlayItem giftPlayItem);

    void onFinishingRender(GiftPlayItem giftPlayItem);

    void onFinishRender(GiftPlayItem object);

    void onRenderSkip(GiftPlayItem object);

    void onRenderCancel(GiftPlayItem object);
}
