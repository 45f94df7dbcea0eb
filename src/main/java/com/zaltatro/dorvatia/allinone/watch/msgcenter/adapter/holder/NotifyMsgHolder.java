package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;

/**
 * Message-center row for the YS notifications (entity type 16, YsNotifyMsgEntity): the newest
 * group message's title, avatar, time and preview, with the unread count summed over the groups.
 */
public class NotifyMsgHolder extends YsGroupMsgHolder {

    public NotifyMsgHolder(View view) {
        super(view.getContext(), view);
    }
}
