/*
 * Empty BaseMarker event type whose class alone is the message.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class OrderChangedEvent implements BaseMarker {

}
