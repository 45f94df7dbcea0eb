package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * How many users a song drew into the room.
 */
public class MobileGuideMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int importCount;
        public String songName = "";
    }
}
