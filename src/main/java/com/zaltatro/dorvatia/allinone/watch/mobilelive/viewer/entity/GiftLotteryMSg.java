package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift-lottery notice the chat shows as one line of text.
 */
public class GiftLotteryMSg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String msg = "";
    }

    /** The notice text; null when the message has no content. */
    public String getContentMsg() {
        return content == null ? null : content.msg;
    }
}
