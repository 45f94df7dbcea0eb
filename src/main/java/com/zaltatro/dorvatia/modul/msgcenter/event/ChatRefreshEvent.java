package com.zaltatro.dorvatia.modul.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the chat square to refresh what depends on the chat state.
 */
public class ChatRefreshEvent implements BaseMarker {
}
