/*
 * Pairs a package prop item with the slot, amount and timestamp it was listed with, plus a
 * selection flag and the item's count. PackPropSendRecord extends it.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import android.text.TextUtils;

public class PackPropEntryBase {
    public PackagePropItem item;
    public PackagePropItem nextItem;
    public int slot;
    public int amount;
    public long timestamp;
    public boolean selected;
    public int propNum;

    /**
     * The item must not be null, because propNum is copied from it at once.
     */
    public PackPropEntryBase(PackagePropItem item, int amount, long timestamp, int slot) {
        this.item = item;
        this.amount = amount;
        this.timestamp = timestamp;
        this.slot = slot;
        this.propNum = item.getProp_num();
    }

    public PackagePropItem getItem() {
        return item;
    }

    /**
     * Gives an empty string instead of null when the item or its name is missing or empty.
     */
    public String getItemName() {
        return item != null && !TextUtils.isEmpty(item.getName()) ? item.getName() : "";
    }
}
