package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user (userName) collected a song the star (singerName) sang: the song's name and the collect
 * status the chat line words itself by (2 has its own wording).
 */
public class CollectSongMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String userName;
        public String singerName;
        public String songName;
        public int status;
    }
}
