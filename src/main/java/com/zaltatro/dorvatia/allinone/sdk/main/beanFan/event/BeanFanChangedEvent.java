package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the user's bean fan plate changes, so that views showing it reload.
 */
public class BeanFanChangedEvent implements BaseMarker {
}
