package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A guide to send gifts while the star is in a clan PK.
 */
public class GuildPkGiftGuideMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** 1 for a ranked match, otherwise a friendly match. */
        public int pkType;
    }
}
