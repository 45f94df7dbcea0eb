package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user's fans-team badge towards a star: intimacy level, nameplate text and id, the user's
 * role in the team (type, 0 for none), whether the badge is lit, and the guard level
 * (1 little, 2 month, 3 year). In a kucy room the guard level is the room's own level.
 */
public class IntimacyVo implements BaseEntity {
    public int level;
    public String nameplate = "";
    public int type;
    public int plateId;
    public int lightUp;
    public int guardLevel;
    public int liveCast;
    public boolean kucyRoom;

    public boolean isKucyRoom() {
        return kucyRoom;
    }

    public boolean isLittleGuard() {
        return guardLevel == 1;
    }

    public boolean isMonthGuard() {
        return guardLevel == 2;
    }

    public boolean isYearGuard() {
        return guardLevel == 3;
    }

    public boolean isLightUp() {
        return lightUp == 1;
    }

    public boolean isFansTeamMember() {
        return type > 0;
    }

    /** The badge shows for a member whose badge is lit, with a level and a nameplate. */
    public boolean isShowPlate() {
        return isFansTeamMember() && isLightUp() && level > 0 && !TextUtils.isEmpty(nameplate);
    }
}
