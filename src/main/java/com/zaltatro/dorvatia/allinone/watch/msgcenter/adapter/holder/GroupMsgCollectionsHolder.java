package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;

/**
 * Message-center row for the YS group messages (entity type 15): the same title, avatar, time,
 * preview and unread badge as a single group row, built from the collection item layout.
 */
public class GroupMsgCollectionsHolder extends YsGroupMsgHolder {

    public GroupMsgCollectionsHolder(View view) {
        super(view.getContext(), view);
    }
}
