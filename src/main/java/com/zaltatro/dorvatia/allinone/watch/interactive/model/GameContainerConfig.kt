/*
 * Carries nullable game container parameters and a fromH5 flag as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.GameContainerParams

class GameContainerConfig @JvmOverloads constructor(val params: GameContainerParams?, val fromH5: Boolean = false) : BaseMarker
