package com.zaltatro.dorvatia.allinone.sdk.main.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An interest label a user can put on the profile. order ranks selected labels when they are
 * shown first.
 */
public class LabelEntity implements BaseEntity {
    public String labelId;
    public String labelName;
    public int order;
}
