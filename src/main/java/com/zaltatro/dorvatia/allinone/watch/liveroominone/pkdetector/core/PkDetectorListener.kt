package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.core

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

/**
 * The PK detector of the room, as PkDetectorHelper drives it: the room layout changed, a viewer
 * in the PK / link-mic video was picked, or the split line between the two sides moved.
 */
interface PkDetectorListener {
    fun refreshVideoArea()

    fun onMobileViewerClick(mobileViewerEntity: MobileViewerEntity, position: Int)

    /** Share of the width left of the split line, 0.5 for an even split. */
    fun setWidthRatio(ratio: Float)
}
