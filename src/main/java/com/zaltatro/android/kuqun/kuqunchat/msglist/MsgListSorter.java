package com.zaltatro.android.kuqun.kuqunchat.msglist;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders a page of server messages newest first, by message id (ids grow with time), so the first
 * entry is the latest message.
 */
public final class MsgListSorter {

    private static final Comparator<MsgEntity> NEWEST_FIRST = new Comparator<MsgEntity>() {
        @Override
        public int compare(MsgEntity lhs, MsgEntity rhs) {
            return Long.compare(rhs.msgid, lhs.msgid);
        }
    };

    private MsgListSorter() {
    }

    public static void sort(List<MsgEntity> messages) {
        if (messages == null || messages.size() < 2) {
            return;
        }
        Collections.sort(messages, NEWEST_FIRST);
    }
}
