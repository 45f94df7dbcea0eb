/*
 * Plain data holder for a dialog prompt sent to a room: command type, room id, the ids of the
 * users who should receive it, title, body and button text, and a server timestamp. Its toString
 * prints every field for logging.
 */
package com.zaltatro.android.kuqun.golderreward.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 弹窗公共提示
 */
public class CommonDialogTipsEntity implements BaseEntity {
    public int cmdType;
    public int roomId;
    /**
     * Recipient ids as boxed Longs; there is no default, so the list stays null until something
     * sets it.
     */
    public List<Long> receiveKugouIds;
    public String title;
    public String content;
    public String buttonMsg;
    public long serverTime;

    @Override
    public String toString() {
        return "CommonDialogTipsEntity{" +
                "cmdType=" + cmdType +
                ", roomId=" + roomId +
                ", receiveKugouIds=" + receiveKugouIds +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", buttonMsg='" + buttonMsg + '\'' +
                ", serverTime=" + serverTime +
                '}';
    }
}
