/*
 * Pairs an integer gift id with its name; both public fields can be reassigned after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GiftIdName implements BaseMarker {
    public int id;
    public String name;
    public GiftIdName(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
