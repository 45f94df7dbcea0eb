package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the follow and own dynamic lists to scroll back to the top and refresh.
 */
public class ScrollToTopEvent implements BaseMarker {
}
