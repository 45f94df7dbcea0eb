/*
 * BaseMarker carrier for one public, mutable text string set at construction.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextHolder implements BaseMarker {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
