package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A wealth-god notice that coins are being sent; content.content is the chat text.
 */
public class WealthGodSendCoinNoticeMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String content;
    }
}
