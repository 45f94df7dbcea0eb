package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The monster tower game's result: the recent attacks of monsters on the user.
 */
public class MonsterSocketMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String gameName = "";
        public long kugouId;
        public int count;
        public int[] monsterList;
    }
}
