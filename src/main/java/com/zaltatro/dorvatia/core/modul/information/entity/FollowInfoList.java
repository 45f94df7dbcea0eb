package com.zaltatro.dorvatia.core.modul.information.entity;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;

import java.util.List;

/**
 * A page of the follow list, plus the rooms recommended beside it (roomInfo).
 */
public class FollowInfoList extends LiveStarFollowListEntity {
    public List<CategoryAnchorInfo> roomInfo;
}
