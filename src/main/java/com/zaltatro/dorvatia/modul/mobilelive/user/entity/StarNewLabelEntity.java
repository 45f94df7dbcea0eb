/*
 * Plain data holding only a slogan text.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarNewLabelEntity implements BaseEntity {
    public String slogan;
}
