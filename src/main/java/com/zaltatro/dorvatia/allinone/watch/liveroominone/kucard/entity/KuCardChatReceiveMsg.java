package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A chat line telling that a user received a card: the line's text and the card's icon.
 */
public class KuCardChatReceiveMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private String content = "";
        private String icon = "";

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }
    }
}
