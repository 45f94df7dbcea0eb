package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push (cmd 302332) of a game team's status: the game it belongs to and what happened to
 * the team ("BUILD", "CANCEL", "MATCH_SUCCESS").
 */
public class TeamStatusChangeSocketEntity implements BaseEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long gid;
        public String actionId;
    }
}
