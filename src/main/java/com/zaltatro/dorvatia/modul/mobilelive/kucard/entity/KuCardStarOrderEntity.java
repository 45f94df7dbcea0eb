package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** The answer to a star's ku card order: the tip shown on success. */
public class KuCardStarOrderEntity implements BaseEntity {
    public String successTips = "";
}
