package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song the star sang in a mobile live room: its name, singer and hash. A click on it opens the
 * song tab with that song.
 */
public class MobileSongSingMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        private String songname = "";
        private String singerName = "";
        private String songHash = "";

        public String getSongname() {
            return songname;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getSongHash() {
            return songHash;
        }
    }
}
