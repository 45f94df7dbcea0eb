package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

/**
 * Row for an entity type the message list does not know (or a null item): an empty view, so the
 * item takes no visible space and shows nothing.
 */
public class UnsupportedMsgHolder extends BaseMsgHolder<BaseMsgCenterItem> {

    public UnsupportedMsgHolder(View view) {
        super(view);
    }
}
