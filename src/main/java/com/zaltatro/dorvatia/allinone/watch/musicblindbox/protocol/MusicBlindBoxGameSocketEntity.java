package com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 305933: the status of the music blind box game changed.
 */
public class MusicBlindBoxGameSocketEntity implements BaseEntity {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        /** 3 while a game runs for the user; any other status ends it. */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
