package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message that shows the support (praise) button for the song being sung. type is set by
 * the receiver: 0 for the room socket, 1 for the Kugou-live path, 3 for a chorus.
 */
public class MobileSingSupportButtonMsg extends MobileSocketEntity {
    public int type;
    public Content content;

    /**
     * The button needs a song with a name to show.
     */
    public boolean isValidData() {
        return content != null && content.song != null && !TextUtils.isEmpty(content.song.songName);
    }

    public static class Content implements BaseEntity {
        /** Seconds the button stays up. */
        public long ttl;
        public String seq = "";
        public Song song;
    }

    public static class Song implements BaseEntity {
        public long songId;
        public long userId;
        public long kugouId;
        public String songName = "";
        public String singerName = "";
        public String songHash = "";
        public String level = "";
        public String starLogo = "";
        public String bossLogo = "";
    }
}
