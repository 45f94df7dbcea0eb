/*
 * Wraps a single name; passing null replaces the empty-string default.
 */
package com.zaltatro.yusheng.pr.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrNameEntity implements BaseMarker {
    public String name = "";

    public PrNameEntity(String name) {
        this.name = name;
    }
}
