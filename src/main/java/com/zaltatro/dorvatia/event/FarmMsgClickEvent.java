package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on EventBus2 when the host taps a farm game message in the chat (FarmGameHolder posts it;
 * no subscriber is in the project yet).
 */
public class FarmMsgClickEvent implements BaseMarker {
}
