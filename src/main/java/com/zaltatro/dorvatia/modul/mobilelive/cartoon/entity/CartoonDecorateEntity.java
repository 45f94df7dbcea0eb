package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class CartoonDecorateEntity implements BaseEntity {
    public List<CartoonSaveEntity> decorateList;
}
