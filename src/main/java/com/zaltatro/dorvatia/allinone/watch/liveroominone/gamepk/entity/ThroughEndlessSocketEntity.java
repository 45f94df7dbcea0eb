package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push body of the through-endless (star coin guard) PK game; content names the room the
 * push belongs to, so pushes for another room can be dropped.
 */
public class ThroughEndlessSocketEntity implements BaseEntity {

    public Content content;

    public static class Content implements BaseEntity {
        /** room id of the push */
        public long roomId;
    }
}
