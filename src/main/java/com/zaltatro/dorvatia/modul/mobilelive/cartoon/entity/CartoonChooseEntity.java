package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class CartoonChooseEntity implements BaseEntity {
    /**
     * 卡通模型
     */
    public static final int MATERIAL_TYPE_CARTOON_MODEL = 60100;
    /**
     * 卡通背景
     */
    public static final int MATERIAL_TYPE_CARTOON_BG = 60200;
    public int tab;
    public String tabName = "";
    public List<CartoonMaterialEntity> data;
}
