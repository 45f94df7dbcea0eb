/*
 * Empty model type that implements BaseMarker and holds no state.
 */
package com.zaltatro.dorvatia.modul.absstar.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class AbsStarBaseModel implements BaseMarker {

    public AbsStarBaseModel() {}
}
