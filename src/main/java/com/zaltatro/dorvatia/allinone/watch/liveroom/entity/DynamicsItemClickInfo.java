package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * A tap on a dynamic that opens its detail page: the dynamic, its star, whether the viewer owns it
 * or is a fan of the star, and whether its text was expanded.
 */
public class DynamicsItemClickInfo {
    public DynamicsDetailEntity.DynamicsItem item;
    public DynamicsDetailEntity.StarInfo starInfo;
    public boolean isSelf;
    public boolean isIdolFan;
    public boolean isExpanded;
}
