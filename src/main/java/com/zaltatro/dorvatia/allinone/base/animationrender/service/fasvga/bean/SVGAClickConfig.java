/*
 * Data holder for a clickable band of an animation, given by its top and bottom margins in dp.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean;

/**
 * 动画上可点击区域的配置，platform 为 1 的一项用于本端
 */
public class SVGAClickConfig {
    public int platform;
    public int topMarginDp;
    public int bottomMarginDp;
    /** 动画时长（毫秒） */
    public long animDuration;
}
