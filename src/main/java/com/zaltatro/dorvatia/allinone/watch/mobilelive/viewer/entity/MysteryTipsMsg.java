package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A tip line of the mystery game shown as it is in the chat.
 */
public class MysteryTipsMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String msg = "";
    }
}
