package com.zaltatro.dorvatia.modul.mobilelive.teampk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The unread team invitations of the signed-in star; the star centre shows the count on its
 * "my team" entry.
 */
public class StarTeamPkMessageCount implements BaseEntity {

    private int inviteCount;

    public int getInviteCount() {
        return inviteCount;
    }
}
