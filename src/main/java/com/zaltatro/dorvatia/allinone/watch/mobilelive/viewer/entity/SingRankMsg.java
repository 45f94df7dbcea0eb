package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A singer entered the sing ranking; links to the singer's room.
 */
public class SingRankMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public String userLogo = "";
        public long roomId;
    }
}
