package com.zaltatro.dorvatia.modul.mainframe.bigcard.manager.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the big card data of the home list changed: the vertical rank tab (category 31003)
 * reloads its rank and its tab shines.
 */
public class BigCardEvent implements BaseMarker {
}
