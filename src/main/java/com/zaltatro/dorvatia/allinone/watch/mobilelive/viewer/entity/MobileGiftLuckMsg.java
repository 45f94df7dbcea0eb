package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user won gifts back from a lucky gift they sent.
 */
public class MobileGiftLuckMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String userid = "";
        public String nickname = "";
        public int richlevel;
        public String giftname = "";
        public int giftnum;
    }
}
