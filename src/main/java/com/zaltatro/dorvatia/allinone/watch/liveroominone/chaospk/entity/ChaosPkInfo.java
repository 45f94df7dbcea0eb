package com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * State of a chaos PK between two rooms. The master side started it; the competitor was matched.
 */
public class ChaosPkInfo implements BaseEntity {
    public int id;
    /** PK stage; empty or "end" when no PK runs. */
    public String stage;
    /** 1 when the viewer's room is the master side. */
    public int isMaster;

    public int masterRoomId;
    public long masterKugouId;
    public long masterUserId;
    public String masterNickName;
    public String masterUserLogo;

    public int competitorRoomId;
    public long competitorKugouId;
    public long competitorUserId;
    public String competitorNickName;
    public String competitorUserLogo;

    public boolean isInPK() {
        return stage != null && stage.length() > 0 && !"end".equals(stage);
    }
}
