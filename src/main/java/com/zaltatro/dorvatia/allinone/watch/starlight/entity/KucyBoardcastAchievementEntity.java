package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * Broadcast of a viewer's achievement in a kucy room, shown as a banner card: who (nickname,
 * avatar) reached which achievement, in which room.
 */
public class KucyBoardcastAchievementEntity implements BaseEntity, ViewerMarker {
    public Content content;

    public static class Content implements BaseEntity {
        /** The room and star where the achievement was reached. */
        public int roomId;
        public long starKugouId;
        public String nickName;
        public String userLogo;
        /** The achievement reached (1, 2, ...), which picks its picture and text. */
        public int achievement;
    }
}
