package com.zaltatro.dorvatia.modul.mystarbeans.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the star-beans page to load the bean balance again.
 */
public class BeanRefreshEvent implements BaseMarker {
}
