package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * Base of a sing PK layer: the container its views are looked up in (layerRoot), the room it
 * belongs to and how it is shown (landscape, or as a pendant).
 */
open class SingPkBaseView(
    private val hostActivity: Activity,
    rootView: ViewGroup,
    var isLandscape: Boolean,
    val liveRoom: LiveRoomHost,
    val isPendant: Boolean
) {
    /** Every view of the layer is found under this container. */
    val layerRoot: ViewGroup = rootView

    fun getContext(): Context = hostActivity
}
