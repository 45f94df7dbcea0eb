/*
 * A BaseMarker with no fields, for a parameter object that carries no data.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MusicPkEmptyParam implements BaseMarker {
}
