package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The playing rights of a chorus song: whether an accompaniment exists, its hash, and the member
 * privileges that decide whether the user may play it instead of the original.
 */
public class ChorusSongStatusEntiry implements BaseEntity {
    /** 0 when the song has no accompaniment. */
    private int status;
    private String accOriginHash;
    /** 2 when the song is only reported, not played from the accompaniment. */
    private int reportTypeValue;
    /** 0 when the user may play it; -1 when the accompaniment privilege decides. */
    private int memberPrivilege;
    /** 0 when the accompaniment itself may be played. */
    private int accoOriginPrivilege;

    public int getStatus() {
        return status;
    }

    public String getAccOriginHash() {
        return accOriginHash;
    }

    public int getReportTypeValue() {
        return reportTypeValue;
    }

    public int getMemberPrivilege() {
        return memberPrivilege;
    }

    public int getAccoOriginPrivilege() {
        return accoOriginPrivilege;
    }
}
