/*
 * Pairs a GiftFrameLayout with the GiftPlayItem it shows; both are set once in the constructor and
 * have no setters.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.model;

import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;

public class GiftItemView {
    private GiftPlayItem item;
    private GiftFrameLayout view;

    public GiftItemView(GiftFrameLayout view, GiftPlayItem item) {
        this.item = item;
        this.view = view;
    }

    public GiftPlayItem getItem() {
        return item;
    }

    public GiftFrameLayout getView() {
        return view;
    }
}
