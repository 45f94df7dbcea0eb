/*
 * Empty class that only implements BaseMarker, with no fields or methods.
 */
package com.zaltatro.dorvatia.modul.mainframe.tabstrategy;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TabStrategyFour implements BaseMarker {
}
