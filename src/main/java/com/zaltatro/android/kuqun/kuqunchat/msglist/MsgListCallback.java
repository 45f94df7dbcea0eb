/*
 * Contract for the host of a message list: it supplies a Context and is told when inserts or
 * removals finish, receiving the last message affected; whole-set refresh is deprecated.
 */
package com.zaltatro.android.kuqun.kuqunchat.msglist;

import android.content.Context;

import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;

public interface MsgListCallback<T extends MsgEntityBaseForUI> {
    Context getContext();

    /**
     * 列表数据集更新
     */
    @Deprecated
    void notifyDataSetChanged();

    /**
     * 数据集插入数据完成
     *
     * @param message 最后一条插入的
     */
    void onMsgInserted(MsgEntityBaseForUI message);

    /**
     * 数据集删除数据完成
     *
     * @param message 最后一条删除的
     */
    void onMsgRemoved(MsgEntityBaseForUI message);
}
