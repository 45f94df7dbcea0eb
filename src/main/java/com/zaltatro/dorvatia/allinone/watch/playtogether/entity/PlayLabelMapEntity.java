package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The labels of a room cover: position_1 at the top, position_2 under the cover, position_3 at
 * the bottom.
 */
public class PlayLabelMapEntity implements BaseEntity {
    public PlayLabelEntity position_1;
    public PlayLabelEntity position_2;
    public PlayLabelEntity position_3;
}
