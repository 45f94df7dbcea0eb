/*
 * Carries a game share entity to GameShareDialog.onEventMainThread for display.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GameShareEvent(val shareEntity: GameShareEntity) : BaseMarker {
}
