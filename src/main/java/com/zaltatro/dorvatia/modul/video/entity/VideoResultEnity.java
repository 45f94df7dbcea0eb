package com.zaltatro.dorvatia.modul.video.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of a star's video list; hasNextPage is 1 while more pages follow.
 */
public class VideoResultEnity implements BaseEntity {

    public List<VideoEntity> list;

    public int hasNextPage;
}
