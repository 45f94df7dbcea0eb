package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarDiamondConfigEntity implements BaseEntity {
    public int aOpen;
    public int firstView;
}
