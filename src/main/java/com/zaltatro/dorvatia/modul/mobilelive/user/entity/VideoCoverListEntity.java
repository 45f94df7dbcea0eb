package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the star's video covers.
 */
public class VideoCoverListEntity implements BaseEntity {
    public List<VideoCoverItemEntity> list;
}
