/*
 * Pairs an integer id with a display string; the constructor sets both public fields.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 简单带ID的文本
 */
public class IdTextPair implements BaseMarker {
    public IdTextPair(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int id;
    public String text;
}
