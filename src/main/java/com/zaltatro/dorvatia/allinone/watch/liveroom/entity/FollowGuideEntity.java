package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The text the server gives the exit follow guide.
 */
public class FollowGuideEntity implements BaseEntity {
    public String content = "";
}
