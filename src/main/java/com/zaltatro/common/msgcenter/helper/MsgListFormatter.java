package com.zaltatro.common.msgcenter.helper;

import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;

import java.util.List;

/**
 * Sets the time labels of a page of messages before it is shown.
 */
public class MsgListFormatter {

    /**
     * Walks the page in time order (from the first item when oldestFirst is set, else from the
     * last) and shows a message's time when it lies far enough from the last message that shows
     * one, starting from last (the shown message before the page; null for none).
     */
    public static void format(List<? extends MsgEntityBaseForUI> list, boolean oldestFirst, MsgEntityBaseForUI last) {
        if (list == null || list.isEmpty()) {
            return;
        }
        MsgEntityBaseForUI timeAnchor = last;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MsgEntityBaseForUI msg = list.get(oldestFirst ? i : size - 1 - i);
            if (msg != null && msg.judgeShowTime(timeAnchor)) {
                timeAnchor = msg;
            }
        }
    }
}
