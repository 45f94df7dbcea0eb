/*
 * Public fields hold the finished order's id, its user and anchor ids, nickname, title and type;
 * the strings default to empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A challenge order finished (cmd 400404).
 */
public class ChallengeOrderFinishedEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public String nickName = "";
    public String title = "";
    public int type;
}
