package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoTagItemEntity;

import java.util.List;

/**
 * One page of a user's short videos (OpusListRequest): the videos, whether more pages follow,
 * and the user's total count of videos.
 */
public class UserShortVideoListEntity implements BaseEntity {

    public List<ShortVideoTagItemEntity> list;

    public boolean hasNext;

    public long count;
}
