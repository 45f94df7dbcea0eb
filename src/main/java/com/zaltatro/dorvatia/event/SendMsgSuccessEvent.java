package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on EventBus2 when a private chat message was sent successfully.
 */
public class SendMsgSuccessEvent implements BaseMarker {
}
