/*
 * One live tip text, with its order among the tips.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LiveTipsEntity implements BaseEntity {
    public int order;
    public String tip;
}
