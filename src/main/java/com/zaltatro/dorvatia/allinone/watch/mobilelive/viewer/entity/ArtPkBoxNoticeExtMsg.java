package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The extended notice of the art-PK treasure box.
 */
public class ArtPkBoxNoticeExtMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String noticeExt = "";
    }
}
