/*
 * Interface for views that play a gift item, stop its animation and release resources.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view;

import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

/**
 * 礼物视图控制接口
 */
public interface GiftViewController {

    void playGift(GiftPlayItem giftPlayItem);

    void stopAnimation();

    void release();

}
