package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on EventBus2 when a DIY gift starts playing in the room (DiyGiftEngine posts it after
 * marking the DIY gift as playing; no subscriber is in the project yet).
 */
public class DiyGiftEngineEvent implements BaseMarker {
}
