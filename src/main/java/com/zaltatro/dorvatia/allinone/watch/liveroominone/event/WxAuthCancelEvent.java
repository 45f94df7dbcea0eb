package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the WeChat authorisation of a mini program is cancelled. Carries no fields; receiving the event is itself the signal.
 */
public class WxAuthCancelEvent implements BaseMarker {
}
