/*
 * Data-less marker type whose only information is its class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LuckyGiftEmptyEvent implements BaseMarker {
}
