package com.zaltatro.dorvatia.shortvideo.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;

import java.util.List;

/**
 * One page of the short videos found for a keyword, how many were found in all, and whether
 * more pages follow.
 */
public class SvSearchVideoResult implements BaseEntity {
    public List<ShortVideoItemEntity> list;
    public int count;
    public boolean hasNext;
}
