/*
 * Holds one GiftPlayItem, fixed at construction and exposed only through a getter.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.model;

public class GiftItemWrapper {
    private GiftPlayItem item;

    public GiftItemWrapper(GiftPlayItem item) {
        this.item = item;
    }

    public GiftPlayItem getItem() {
        return item;
    }
}
