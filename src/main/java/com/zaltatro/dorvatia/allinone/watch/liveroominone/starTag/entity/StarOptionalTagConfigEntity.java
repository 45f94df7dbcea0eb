package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarOptionalTagConfigEntity implements BaseEntity {
    public int mobileUserShowTip;
    public String tagIconUrl;
}
