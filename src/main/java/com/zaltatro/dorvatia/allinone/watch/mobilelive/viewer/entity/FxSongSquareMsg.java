package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song-square order: the star starts or finishes a song ordered by a user ({@code cmd} tells which).
 */
public class FxSongSquareMsg extends MobileSocketEntity {
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        public String starNickName = "";
        public String userNickName = "";

        public String getStarNickName() {
            return starNickName;
        }

        public String getUserNickName() {
            return userNickName;
        }
    }
}
