package com.zaltatro.android.kuqun.gift.wrapper;

import com.zaltatro.android.kuqun.gift.GiftCmdMessage;

/**
 * Holds a gift command message with its selected flag and a private locked flag.
 */
public class GiftSelection {

    public GiftCmdMessage gift;

    public boolean selected;

    private boolean locked;

    public GiftSelection(GiftCmdMessage gift, boolean selected, boolean locked) {
        this.gift = gift;
        this.selected = selected;
        this.locked = locked;
    }
}
