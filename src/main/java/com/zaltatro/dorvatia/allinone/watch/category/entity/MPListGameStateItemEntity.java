package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The mini game running in a room of the list, shown on its cover: the game's title and logo.
 */
public class MPListGameStateItemEntity implements BaseEntity {
    public String appTitle = "";
    public String appLogo = "";
}
