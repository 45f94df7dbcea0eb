package com.zaltatro.dorvatia.modul.mobilelive.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One invited star of a multi-room invite: the star's avatar and whether the star accepted.
 */
public class InvitedStarStatusEntity implements BaseEntity {
    public static final int STATUS_ACCEPTED = 1;

    public String userLogo = "";
    public int status;

    public boolean isAccepted() {
        return status == STATUS_ACCEPTED;
    }
}
