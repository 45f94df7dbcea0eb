/*
 * Holds a level, a value and a description; a null desc passed in replaces the empty default.
 */
package com.zaltatro.yusheng.pr.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrItemEntity implements BaseMarker {
    public int level;
    public int value;
    public String desc = "";

    public PrItemEntity(int level, int value, String desc) {
        this.level = level;
        this.value = value;
        this.desc = desc;
    }
}
