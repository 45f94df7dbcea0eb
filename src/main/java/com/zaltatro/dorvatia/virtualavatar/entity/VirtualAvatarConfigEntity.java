package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class VirtualAvatarConfigEntity implements BaseEntity {
    public static final int TYPE_VISIBLE = 0;  //显示
    public static final int TYPE_BLACK = 1;    //隐藏

    public boolean isBan;    //是否禁用
    public int showType = -1; //是否显示入口 1隐藏，0显示
    public boolean isShowTips; //是否展示提示
    public ArrayList<AvatarColor> colors;
    public int sex;

    /**
     * 是否展示入口
     */
    public boolean isShowVirtualAvatarEnter() {
        return showType == TYPE_VISIBLE;
    }

    /**
     * 性别
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 颜色配置
     */
    public static class AvatarColor implements BaseEntity {
        public int colorKey;       //颜色关键字
        public String colorValue;  //颜色值
    }

    @Override
    public String toString() {
        return "VirtualAvatarConfigEntity{" +
                "isBan=" + isBan +
                ", showType=" + showType +
                ", isShowTips=" + isShowTips +
                '}';
    }
}
