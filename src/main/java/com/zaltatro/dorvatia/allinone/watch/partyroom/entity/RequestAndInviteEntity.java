package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A mic request or invite pushed to the room: who invites, whom (kugouIdList), the seat kind
 * (locationType), the request type and the action taken.
 */
public class RequestAndInviteEntity implements BaseEntity {
    private int type;
    private int actionType;
    private int locationType;
    private String tips = "";
    private String inviteUserName = "";
    private String inviteUserLogo = "";
    private List<Long> kugouIdList;
    /** How long an invitation dialog stays before it is refused, in seconds; 0 when not sent. */
    private int inviteShowSeconds;

    public int getType() {
        return type;
    }

    public int getActionType() {
        return actionType;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getTips() {
        return tips;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }

    public String getInviteUserLogo() {
        return inviteUserLogo;
    }

    public List<Long> getKugouIdList() {
        return kugouIdList;
    }

    public int getInviteShowSeconds() {
        return inviteShowSeconds;
    }
}
