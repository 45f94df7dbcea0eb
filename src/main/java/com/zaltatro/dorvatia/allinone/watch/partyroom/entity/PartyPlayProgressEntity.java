package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Progress of the crown play in the current party room: status 1 while the play runs (it ends at
 * endTime, server time nowTime), the crown id and the tip shown when crown votes are added.
 */
public class PartyPlayProgressEntity implements BaseEntity {
    private int status;
    private int crownId;
    private String crownVotesAddMsg;
    private long endTime;
    private long nowTime;

    public int getStatus() {
        return status;
    }

    public int getCrownId() {
        return crownId;
    }

    public String getCrownVotesAddMsg() {
        return crownVotesAddMsg;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getNowTime() {
        return nowTime;
    }
}
