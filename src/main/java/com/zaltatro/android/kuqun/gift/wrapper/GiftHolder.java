/*
 * Wraps a single GiftMessage that is set once in the constructor and never replaced.
 */
package com.zaltatro.android.kuqun.gift.wrapper;

import com.zaltatro.android.kuqun.gift.GiftMessage;

public class GiftHolder {

    private final GiftMessage gift;

    public GiftHolder(GiftMessage gift) {
        this.gift = gift;
    }

    public GiftMessage getGift() {
        return gift;
    }
}
