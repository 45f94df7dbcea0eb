package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One live notice: a title and its text.
 */
public class LiveNoticEntity implements BaseEntity {
    public String title;
    public String content;
}
