package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the anchors the more panel's slide tab recommends: the anchors and the index the
 * next page request continues from.
 */
public class MoreSlideAnchorData implements BaseEntity {
    public List<MoreSlideTabAnchorLoginEntity> list;
    public int preIndex;
}
