/*
 * Empty event type with no fields or behaviour; it only tags itself as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CashPageCallback implements BaseMarker {
}
