package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the comments of a short video, and how many comments it has in all.
 */
public class SVCommentListResult implements BaseEntity {
    public int count;
    public List<SVComment> list;
}
