package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the gift store dialog opens (true) or closes (false), so views laid out above it can
 * move.
 */
public class GiftStoreDialogStatusEvent implements BaseMarker {
    public final boolean isShowDialog;

    public GiftStoreDialogStatusEvent(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    @Override
    public String toString() {
        return "GiftStoreDialogStatusEvent{isShowDialog=" + isShowDialog + "}";
    }
}
