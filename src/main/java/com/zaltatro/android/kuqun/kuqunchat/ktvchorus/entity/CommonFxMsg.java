/*
 * Generic message envelope: room, sender and receiver ids, a send time and a cmd number, plus a
 * payload of caller-chosen type T that stays null until set.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CommonFxMsg<T> implements BaseEntity {
    public int roomid;
    public long receiverid;
    //跟receiverid有可能是一样的意思
    public long receiverkugouid;
    //	发送者id
    public long senderid;
    //发送者酷狗id
    public long senderkugouid;
    //发送时间
    public long time;
    public int cmd;
    public T content = null;

}
