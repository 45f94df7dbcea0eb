/*
 * Carries a title string; the empty initializer is replaced by whatever the constructor receives,
 * null included.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TitleEvent implements BaseMarker {
    public String title = "";

    public TitleEvent(String title) {
        this.title = title;
    }
}
