package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A dance order changed state (cmd 304009); msg is the text shown in the chat.
 */
public class DanceOrderStatusChangeEntity implements BaseEntity {
    public int type;
    public String msg = "";
    public long rewardId;
}
