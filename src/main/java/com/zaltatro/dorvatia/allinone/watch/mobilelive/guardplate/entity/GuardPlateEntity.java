package com.zaltatro.dorvatia.allinone.watch.mobilelive.guardplate.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The name a star gave the guard team (the team plate) and its review state: 1 under review,
 * 2 approved; any other value means no name is set.
 */
public class GuardPlateEntity implements BaseEntity {
    public String plateName = "";
    public int state;
}
