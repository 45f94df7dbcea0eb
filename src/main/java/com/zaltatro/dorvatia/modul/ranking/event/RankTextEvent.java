/*
 * Carries one text value, which RankActivity passes to its share helper.
 */
package com.zaltatro.dorvatia.modul.ranking.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RankTextEvent implements BaseMarker {
    public String text;

    public RankTextEvent(String text) {
        this.text = text;
    }
}
