package com.zaltatro.dorvatia.allinone.watch.partyroom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig

/**
 * The avatars over the seats of an audio party room whose users send no stream: a seat whose user
 * is live shows his stream instead. Seats are placed like the info layout (720-wide design).
 */
class PartyRoomUserOfflineWidget : FrameLayout {

    private val logosByLocation = linkedMapOf<Int, VideoPartyUserLogoView>()
    private val layoutWidth: Int =
        if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dip2px(context, 360F) else DisplayUtils.getScreenWidth(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Without a lit seat (hasLive false) every occupied seat that is not live shows its avatar; with
     * one, the lit seat (location) hides its avatar while it is live. Empty seats show none.
     */
    fun updateUserOffline(hasLive: Boolean, location: Int, info: MicLocationInfoEntity?) {
        val list = info?.locationList ?: return
        if (logosByLocation.size != list.size) {
            rebuild(list)
        }
        list.forEach {
            val logo = logosByLocation[it.location] ?: return@forEach
            logo.bindData(it)
            logo.visibility = when {
                it.kugouId == 0L -> INVISIBLE
                !hasLive -> if (it.liveStatus == 0) VISIBLE else INVISIBLE
                else -> if (it.liveStatus != 0 && it.location == location) INVISIBLE else VISIBLE
            }
        }
    }

    fun setUserOffline(location: Int, offline: Boolean) {
        logosByLocation[location]?.visibility = if (offline) INVISIBLE else VISIBLE
    }

    private fun rebuild(list: List<MicLocationInfoEntity.LocationListBean>) {
        if (list.isEmpty()) return
        removeAllViews()
        logosByLocation.clear()
        list.forEach {
            MicLayoutHelper.sFullWidth.getLayoutVO(it.location)?.let { vo ->
                val logo = VideoPartyUserLogoView(context)
                val params = LayoutParams((vo.width * 1f / 720f * layoutWidth).toInt(), (vo.height * 1f / 720f * layoutWidth).toInt())
                params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
                params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
                addView(logo, params)
                logo.setPosition(vo.layoutId)
                logo.visibility = INVISIBLE
                logosByLocation[it.location] = logo
            }
        }
    }
}
