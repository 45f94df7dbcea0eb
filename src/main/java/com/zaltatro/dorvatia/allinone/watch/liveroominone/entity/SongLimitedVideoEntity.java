package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The limited-time song video a room plays while the star is away, in a landscape and a
 * portrait version. Durations are in seconds.
 */
public class SongLimitedVideoEntity implements BaseEntity {
    public String horizontalVideoUrl;
    public int horizontalDuration;
    public String verticalVideoUrl;
    public int verticalDuration;
}
