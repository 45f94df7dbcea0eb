package com.zaltatro.android.kuqun.gift.wrapper;

import com.zaltatro.android.kuqun.gift.GiftCmdMessage;

/**
 * Holds a gift command message with its selected flag and the id of the gift it names.
 */
public class GiftSelection {

    public GiftCmdMessage gift;

    public boolean selected;

    public int giftId;

    public GiftSelection(GiftCmdMessage gift, boolean selected, int giftId) {
        this.gift = gift;
        this.selected = selected;
        this.giftId = giftId;
    }
}
