package com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The boss team (self-built fans team) of the signed-in user: the team id, 0 when the user is in
 * no team, and the user's role in it (boss, administrator, else a plain member).
 */
public class BossTeamInfoEntity implements BaseEntity {
    public long teamId;
    /** 1 when the user leads the team. */
    public int boss;
    /** 1 when the user manages the team. */
    public int admin;
}
