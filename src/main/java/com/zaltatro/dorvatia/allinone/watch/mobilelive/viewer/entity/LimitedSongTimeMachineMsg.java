package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message of the limited song time machine: content.chatMsg is shown as a welcome line for
 * everyone except the user with content.kugouId.
 */
public class LimitedSongTimeMachineMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long kugouId;
        public String chatMsg;
    }
}
