/*
 * BaseMarker carrier for one public, mutable title string set at construction.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TitleHolder implements BaseMarker {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
