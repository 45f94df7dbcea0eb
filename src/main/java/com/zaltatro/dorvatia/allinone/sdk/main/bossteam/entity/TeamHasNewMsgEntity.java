package com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the user's boss team has group messages not read yet.
 */
public class TeamHasNewMsgEntity implements BaseEntity {
    public boolean hasNewMsg;

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }
}
