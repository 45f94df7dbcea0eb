package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user shared the room; noticeInfo is the line shown.
 */
public class MobileShareMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String noticeInfo = "";
    }
}
