/*
 * Holds the socket message that a user supported the song being sung: the user's ids and name, and
 * the singer and the song.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user supported the song being sung.
 */
public class MobileSingSupportChatMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String singerName = "";
        public String songName = "";
    }
}
