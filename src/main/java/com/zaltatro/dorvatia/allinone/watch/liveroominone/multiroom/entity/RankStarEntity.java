package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One star of a talent show PK ranking, best first, as the pkrank request returns it.
 */
public class RankStarEntity implements BaseEntity {
    public long kugouId;
    public long userId;
    public String nickName = "";
    public String userLogo = "";
}
