package com.zaltatro.yusheng.pr.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 305808: a relation between two users went up a level; content is what the
 * upgrade dialog and the chat tip show.
 */
public class YSRelationUpgradeMsg implements BaseEntity {
    public YSRelationUpgradeEntity content;
}
