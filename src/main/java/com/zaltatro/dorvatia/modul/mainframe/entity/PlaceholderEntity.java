/*
 * Empty marker type that carries no fields or behavior.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlaceholderEntity implements BaseMarker {
}
