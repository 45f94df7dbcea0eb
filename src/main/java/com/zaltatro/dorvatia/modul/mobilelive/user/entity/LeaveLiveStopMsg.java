/*
 * Socket payload whose nested content carries a message id, title, text and expiry value; those
 * strings default to empty, but content itself starts null.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SocketEntity;

/**
 * 收到通知当前主播离开当前直播间
 */
public class LeaveLiveStopMsg extends SocketEntity {

    public ContentMsg content;

    public static class ContentMsg implements BaseEntity {
        public long expireAt;
        public String messageId = "";
        public String title = "";
        public String content = "";
    }
}
