/*
 * Empty BaseMarker type with no fields or behavior of its own.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StarBeanEmptyA implements BaseMarker {
}
