package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One room of an official recommendation: the room, its star and the cover picture.
 */
public class OfficialRecommendEntity implements BaseEntity {
    public int roomId;
    public long kugouId;
    public String imgPath;
}
