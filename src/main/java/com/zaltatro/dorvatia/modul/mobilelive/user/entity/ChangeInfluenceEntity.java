package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What the star is asked to confirm before changing a tag that affects the room's influence: the
 * message and the logo of the new tag.
 */
public class ChangeInfluenceEntity implements BaseEntity {
    public String msg = "";
    public String logoTpl = "";
}
