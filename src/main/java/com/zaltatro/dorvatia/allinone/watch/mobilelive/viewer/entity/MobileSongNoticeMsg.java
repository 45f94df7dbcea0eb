package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The score of a finished reward song: the singer, the song, its level and the coins received.
 */
public class MobileSongNoticeMsg extends MobileSocketEntity {
    public Content content;

    /** Whether the notice is shown in the chat at all. */
    public boolean isShow() {
        return content != null && content.isShow == 1;
    }

    /** Whether the song scored high enough to be liked. */
    public boolean isCanLike() {
        return content != null && content.canLike == 1;
    }

    public static class Content implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String songName = "";
        /** The level as the server sends it (a grade or a number). */
        public String level = "";
        public long coin;
        public int isShow;
        public int canLike;
    }
}
