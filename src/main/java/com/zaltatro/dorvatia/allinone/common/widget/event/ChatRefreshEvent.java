package com.zaltatro.dorvatia.allinone.common.widget.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to compute its chat area height again from the last known room size.
 */
public class ChatRefreshEvent implements BaseMarker {
}
