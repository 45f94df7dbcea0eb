package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star (virtual avatar character) whose cover is being set: its id, name and picture.
 */
public class VirtualAvatarStarEntity implements BaseEntity {

    public int starId;
    public String name = "";
    public String img = "";
}
