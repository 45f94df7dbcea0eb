package com.zaltatro.dorvatia.modul.mobilelive.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The state of a multi-room (multi-star link) invite: whether it still waits for the invited
 * stars, the seconds it keeps waiting and each invited star's answer.
 */
public class InvitedStatusEntity implements BaseEntity {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_STARTED = 1;

    /** STATUS_WAITING, STATUS_STARTED, or another value when the invite was cancelled or ran out. */
    public int status;
    public int countdown;
    public List<InvitedStarStatusEntity> starList;

    public boolean isWaiting() {
        return status == STATUS_WAITING;
    }

    public boolean isAlreadyStarted() {
        return status == STATUS_STARTED;
    }

    /** A reply that names the invited stars. */
    public boolean isDataValid() {
        return starList != null;
    }
}
