package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A real-singing vote of an art PK, as the stream carries it: the star it counts for, whether it
 * is shown on the guest side, and the real-singing level that decides the votes.
 */
public class ArtPkRealSingVoteEntity implements BaseEntity {
    public long userId;
    public int isShowGuest;
    public int trueSingLevel;
}
