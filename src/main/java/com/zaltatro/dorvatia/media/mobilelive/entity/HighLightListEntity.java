package com.zaltatro.dorvatia.media.mobilelive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

import java.util.List;

/**
 * One page of the highlight recommendation: the rooms of the page and whether a next page follows
 * (hasNextPage 1).
 */
public class HighLightListEntity implements BaseEntity {
    public int hasNextPage;
    public List<HomeRoom> list;
}
