package com.zaltatro.dorvatia.modul.mystarbeans.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the star-beans page to load the income info again.
 */
public class IncomeRefreshEvent implements BaseMarker {
}
