package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A PK without links started; match type 3 is the ranked PK.
 */
public class NoLinksPkStartMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int matchType;
    }
}
