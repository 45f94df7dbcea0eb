/*
 * Empty event that RewardEventDispatcher posts on EventBus2; it carries no data of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DefaultCashPageCallback implements BaseMarker {
}
