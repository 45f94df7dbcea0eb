package com.zaltatro.dorvatia.modul.absdressup.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One part of a DIY car gift: its type, and the goods id or value chosen for it.
 */
public class DiyCarPartEntity implements BaseEntity {
    public int type;
    public String goodsId = "";
    public String goodsValue = "";
}
