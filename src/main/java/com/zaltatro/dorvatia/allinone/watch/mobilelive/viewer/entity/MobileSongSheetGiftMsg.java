package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message of a gift for a song of the star's song sheet; content.songHash names the song.
 */
public class MobileSongSheetGiftMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String songHash;

        public String getSongHash() {
            return songHash;
        }
    }
}
