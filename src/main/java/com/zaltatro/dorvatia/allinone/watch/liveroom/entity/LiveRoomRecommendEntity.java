package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What the room's title bar fetches about the viewer and the star when entering a PC room:
 * whether the viewer is a room manager (isManager == 1) and a star fan (isStarFan == 1), and the
 * viewer's star-fan level.
 */
public class LiveRoomRecommendEntity implements BaseEntity {
    public int isManager;
    public int isStarFan;
    public StarfanLevel starfanLevel;

    /** The viewer's star-fan level towards the star. */
    public static class StarfanLevel implements BaseEntity {
        public int level;
    }
}
