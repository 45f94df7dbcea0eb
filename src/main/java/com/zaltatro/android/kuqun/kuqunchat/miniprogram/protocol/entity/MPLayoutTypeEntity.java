/*
 * Plain data holder of integer layout codes and PC width and height, kept in two parallel sets of
 * four: one ordinary set and one whose fields start with star.
 */
package com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 布局信息
 */

public class MPLayoutTypeEntity implements BaseEntity {
    public int pcLayout;// pc布局
    public int appLayout;// 手机APP布局
    public int pcWidth;// pc宽度
    public int pcHeight;// pc高度

    public int starPcLayout;// pc明星麦布局
    public int starAppLayout;// 手机APP明星麦布局
    public int starPcWidth;// pc明星麦宽度
    public int starPcHeight;// pc明星麦高度
}
