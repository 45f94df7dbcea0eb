/*
 * Holds one mutable enabled switch, which starts false until a caller sets it.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GameRaceFlag : BaseMarker {

    var enabled = false
}
