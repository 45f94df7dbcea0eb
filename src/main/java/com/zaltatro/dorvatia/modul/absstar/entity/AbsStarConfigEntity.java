/*
 * Carries the dynamic avatar configuration: virtual-star support, visual type, sex, tip and the 3D
 * choice. It turns visualType into the preset check and the cloth/hair tab check.
 */
package com.zaltatro.dorvatia.modul.absstar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * 说明：动态配置
 */
public class AbsStarConfigEntity implements BaseEntity {

    /**
     * 是否支持虚拟自定义形象
     */
    public boolean virtualStar;

    /**
     * 默认-1; 0、2为预设形象; 1可展示服饰发型Tab
     */
    public int visualType;
    public int sex;
    public String tip;

    /**
     * 是否使用新3D, 默认true
     */
    public boolean useNew3d;

    public String autoFaceConfig;


    /**
     * Leaves visualType at 0, which isPreSet treats as a preset, whereas createDefault passes -1.
     */
    public AbsStarConfigEntity() {
        sex = -1;
        this.useNew3d = true;
    }

    public AbsStarConfigEntity(boolean isVirtual, int roleType, int sex, String tip, boolean useNew3d) {
        this.virtualStar = isVirtual;
        this.visualType = roleType;
        this.sex = sex;
        this.tip = tip;
        this.useNew3d = useNew3d;
    }

    public boolean isPreSet() {
        return (visualType == 0) || (visualType == 2);
    }

    /**
     * Reads only the FAConstant flag and none of this entity's fields.
     */
    public boolean isUseKGAvatar() {
        if (FAConstant.isAlwaysSupported()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canShowClothHairTab() {
        return (visualType == 1);
    }

    public static AbsStarConfigEntity createDefault() {
        return new AbsStarConfigEntity(false, -1, -1, "", true);
    }
}
