package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user got a red packet; the server sends the line to show in {@code content.a}.
 */
public class GetRedPacketMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String a;
    }
}
