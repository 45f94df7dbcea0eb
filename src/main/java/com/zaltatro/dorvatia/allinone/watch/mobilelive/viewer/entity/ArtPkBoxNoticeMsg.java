package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A notice of the art-PK treasure box, shown as it is in the chat.
 */
public class ArtPkBoxNoticeMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String notice = "";
    }
}
