package com.zaltatro.dorvatia.allinone.common.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the home room lists should redraw (and the singer-recommend tab reload); it carries
 * no data.
 */
public class ListRefreshEvent implements BaseMarker {
}
