package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A red envelope sent in a live room: who sent it, its kind (1 star coins, 3 VIP) and coins, and
 * its times. serverTime is the server clock when the envelope was received and currentTime the
 * device's elapsedRealtime at that moment, so the server time can be estimated later.
 */
public class RedEnvelopeEntity implements BaseEntity {
    public long redId;
    public long senderId;
    public long senderFxId;
    public String senderName = "";
    public String senderImg = "";
    public int redType;
    public long redCoin;
    public long startTime;
    public long endTime;
    public long serverTime;
    public long currentTime;
}
