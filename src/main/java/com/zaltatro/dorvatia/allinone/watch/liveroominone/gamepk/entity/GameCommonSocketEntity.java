package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Common socket push body of the PK games; content names the game the push belongs to.
 */
public class GameCommonSocketEntity implements BaseEntity {

    public Content content;

    public static class Content implements BaseEntity {
        /** game id of the push */
        public long gid;
    }
}
