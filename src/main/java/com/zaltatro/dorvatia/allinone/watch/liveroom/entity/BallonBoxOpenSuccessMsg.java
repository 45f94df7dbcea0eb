package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Socket message: someone opened a balloon box. The chat text may hold ${giftPic} placeholders
 * for the gift's picture.
 */
public class BallonBoxOpenSuccessMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public Chat chat;
        public Opener opener;
    }

    public static class Chat implements BaseEntity {
        public String content = "";
        public String giftPic = "";
    }

    public static class Opener implements BaseEntity {
        public long kugouId;
    }
}
