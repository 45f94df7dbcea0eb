/*
 * The booleans default to false, so an omitted hideEntrance leaves the entrance shown. The nested
 * configs stay null when not sent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序广场配置：入口显隐、匹配、侧边栏和标签配置
 */
public class MPSquareConfigEntity implements BaseEntity {
    /** 隐藏广场入口 */
    public boolean hideEntrance;
    /** 酷狗端 tab 配置；为空时宿主使用默认 tab */
    public Object kgTabConfig;
    public MPSquareMatchConfig matchConfig;
    /** 是否快速启动 */
    public boolean quickLaunch;
    public MPSideBarConfigEntity sideBarConfig;
    public MPLabelConfigEntity labelConfig;
}
