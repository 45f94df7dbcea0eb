package com.zaltatro.dorvatia.core.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;

/**
 * How many followed stars went live since the account last looked (liveCount), as the later-live
 * count request answers it.
 */
public class LaterLiveCountEntity implements BaseEntity {
    public int liveCount;

    /**
     * One followed star that went live: who, which room, the logo and the extra picture shown
     * with it (showType 0 a picture, 1 a dynamic picture, 2 a gif), whether it is a voice live
     * (isVoiceLive 1) and a fan-record achievement to tell.
     */
    public static class Detail implements BaseEntity {
        public long kugouId;
        public long roomId;
        public String nickName = "";
        public String userLogo = "";
        public String showUrl = "";
        public int showType;
        public int isVoiceLive;
        public CategoryBaseInfo.Achievement achievement = new CategoryBaseInfo.Achievement();

        public boolean hasAchieveMsg() {
            return achievement != null && achievement.isValid();
        }
    }
}
