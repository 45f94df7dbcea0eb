package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 300107: a week album of the room reached a level, shown with an animation.
 */
public class WeekAlbumAnimMsg implements BaseEntity {
    public String roomid;
    public Content content;

    public static class Content implements BaseEntity {
        public int level;
        public int albumLevelNum;
        public String albumName;
    }
}
