package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A challenge order refunded (cmd 400402), with the notices for the user and the anchor.
 */
public class ChallengeRefundEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public int type;
    public String userMsg = "";
    public String starMsg = "";
}
