package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A PK started; the match type tells which kind (3 a no-links PK, 4 a clan PK).
 */
public class PkStartMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int matchType;
    }
}
