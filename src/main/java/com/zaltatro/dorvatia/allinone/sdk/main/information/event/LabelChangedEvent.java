package com.zaltatro.dorvatia.allinone.sdk.main.information.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on EventBus2 when the interest labels changed; subscribers reload the labels they show.
 */
public class LabelChangedEvent implements BaseMarker {
}
