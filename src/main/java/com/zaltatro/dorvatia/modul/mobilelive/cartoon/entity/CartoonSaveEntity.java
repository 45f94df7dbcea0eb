package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class CartoonSaveEntity implements BaseEntity {
    public int ruleId = -1;
    public int modelType;
    public String coverPicUrl = "";
    public List<CartoonMaterialEntity> list;
}
