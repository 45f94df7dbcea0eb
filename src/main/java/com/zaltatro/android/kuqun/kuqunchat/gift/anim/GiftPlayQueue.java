/*
 * Contract for a queue that holds gift items waiting to animate, takes back finished items and
 * animation-type changes, and can be stopped and released.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.anim;

import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public interface GiftPlayQueue {
    void enqueueGift(GiftPlayItem item);
    void showGift(int animationType, GiftPlayItem item);
    void removeGift(GiftPlayItem item);
    void stop();
    void release();
    void onGiftFinished(GiftPlayItem item);
    void onGiftTypeChanged(int newType);
    int indexOfGift(GiftPlayItem item);
}
