/*
 * Holds the socket message that tells the chat a user bought a wealth level, with the buyer's id,
 * name and bought level.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user bought a wealth level.
 */
public class MobileBuyRichLevelMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        /**
         * senderName starts as an empty string, not null.
         */
        public String senderName = "";
        public int buyRichLevel;
    }
}
