package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the current user follows one star of a multi-clan PK (isFollow == 1).
 */
public class PkStarInfoFollowStatus implements BaseEntity {
    public long kugouId;
    public int isFollow;
}
