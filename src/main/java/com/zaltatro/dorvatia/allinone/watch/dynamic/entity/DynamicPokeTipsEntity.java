package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The bubble that tells the star about pokes: its text, shown when there is one.
 */
public class DynamicPokeTipsEntity implements BaseEntity {
    public String tips;
}
