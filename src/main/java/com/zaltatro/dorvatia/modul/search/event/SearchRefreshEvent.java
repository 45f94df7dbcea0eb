package com.zaltatro.dorvatia.modul.search.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The search history changed; the search pages reload the history they show.
 */
public class SearchRefreshEvent implements BaseMarker {
}
