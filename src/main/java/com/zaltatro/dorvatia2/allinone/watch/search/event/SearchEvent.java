package com.zaltatro.dorvatia2.allinone.watch.search.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A search was run for keyword; the search page keeps the keyword in its history. type is where
 * the search came from (0 typed or picked, 1 and 2 the other entries of the search tabs).
 */
public class SearchEvent implements BaseMarker {
    public final int type;
    public final String keyword;

    public SearchEvent(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }
}
