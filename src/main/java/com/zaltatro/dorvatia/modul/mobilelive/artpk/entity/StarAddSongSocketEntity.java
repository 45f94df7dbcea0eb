package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push after a song is sung: the song the star may add to (or change in) the art PK list.
 */
public class StarAddSongSocketEntity implements BaseEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String playuuid;
        public String song;
        public String cover;
        public String score;
        public String tips;
        /** The song is already in the list, so it can only be changed. */
        public boolean exists;

        /** A push is usable only when it names the play and the song. */
        public boolean isValidData() {
            return !TextUtils.isEmpty(playuuid) && !TextUtils.isEmpty(song);
        }
    }
}
