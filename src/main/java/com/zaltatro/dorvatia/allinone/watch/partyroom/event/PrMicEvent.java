/*
 * An empty type with no fields, so only its class carries meaning.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrMicEvent implements BaseMarker {

}
