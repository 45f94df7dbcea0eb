/*
 * A FrameLayout with no methods that can only be built with an AttributeSet, holding an empty
 * location-to-ImageView map.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig

class VideoPartyRoomUserOfflineWidget : FrameLayout {

    private val imagesByLocation = linkedMapOf<Int, ImageView>()
    /**
     * Worked out once at construction, as in the other party-room widgets: 360dp in fixed-width
     * mode, otherwise the screen width.
     */
    private val layoutWidth: Int =
        if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dip2px(context, 360F) else DisplayUtils.getScreenWidth(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
