/*
 * Pairs a string with an int in a BaseMarker object whose fields are public and mutable.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StringIntPair implements BaseMarker {
    public String text;
    public int count;

    public StringIntPair(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
