package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift was named after a user: the chat line's template, where {img} stands for the gift's
 * picture.
 */
public class GiftNamingSocketMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** "giftNaming" for this message. */
        public String actionid = "";
        public Data data;
    }

    public static class Data implements BaseEntity {
        public String msgTemplate = "";
        public String img = "";
        /** The id of the named gift. */
        public int giftId;
    }
}
