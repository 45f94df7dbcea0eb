package com.zaltatro.dorvatia.modul.mystarbeans.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted after star beans were exchanged, so pages showing the balance load it again.
 */
public class StarBeanExchangeEvent implements BaseMarker {
}
