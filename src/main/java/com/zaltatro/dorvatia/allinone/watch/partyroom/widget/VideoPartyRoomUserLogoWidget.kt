/*
 * Overlays one VideoPartyUserLogoView per mic seat, placed with the same 720-wide design scaling
 * as the seat widgets. updateLogos rebuilds all logos when the seat count changes and otherwise
 * re-binds the existing ones, moving any whose layoutId changed. Both paths end in
 * updateBackground, which adds or removes a single filler ImageView depending on the widths in the
 * top row.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig

class VideoPartyRoomUserLogoWidget : FrameLayout {

    companion object {
        private const val TAG = "VideoPartyRoomUserLogoWidget"
    }

    /**
     * Seat location to logo view. Its size is compared with the incoming list to choose between
     * rebuild and update.
     */
    private val logoViews = linkedMapOf<Int, VideoPartyUserLogoView>()
    private val layoutWidth: Int = if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dip2px(context, 360F) else DisplayUtils.getScreenWidth(context)
    private val backgroundView: ImageView = ImageView(context)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    /**
     * A rebuild already binds every logo and updates the background, hence the early return.
     */
    fun updateLogos(entity: MicLocationInfoEntity?) {
        val locationList = entity?.locationList ?: return
        if (logoViews.size != locationList.size) {
            rebuildLogos(locationList)
            return
        }
        updateExistingLogos(locationList)
    }

    /**
     * Seats whose location has no logo are skipped.
     */
    private fun updateExistingLogos(list: List<MicLocationInfoEntity.LocationListBean>) {
        list.forEach {
            val logo = logoViews[it.location]
            if (logo != null) {
                val micLayoutVO = it.micLayoutVO
                if (micLayoutVO != null && micLayoutVO.layoutId != logo.getPosition()) {
                    relayoutLogo(logo, it)
                }
                bindLogo(it, logo)
            }
        }
        updateBackground(list)
    }

    /**
     * An empty list returns with the old logos in place. Otherwise every child, including
     * backgroundView, is removed, and one logo is added per location that
     * MicLayoutHelper.sFullWidth knows.
     */
    private fun rebuildLogos(list: List<MicLocationInfoEntity.LocationListBean>) {
        if (list.isEmpty()) return
        removeAllViews()
        logoViews.clear()
        list.forEach {
            val micLayoutVO = MicLayoutHelper.sFullWidth.getLayoutVO(it.location)
            micLayoutVO?.let { vo ->
                val logo = createLogoView()
                val itemWidth = (vo.width * 1f / 720f * layoutWidth).toInt()
                val itemHeight = (vo.height * 1f / 720f * layoutWidth).toInt()
                val params = LayoutParams(itemWidth, itemHeight)
                params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
                params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
                addView(logo, params)
                logo.setPosition(vo.layoutId)
                logoViews[it.location] = logo
                bindLogo(it, logo)
            }
        }
        updateBackground(list)
    }

    // fills the free top-right cell when the top row of an eight-seat layout is only 480 wide
    private fun updateBackground(list: List<MicLocationInfoEntity.LocationListBean>) {
        // If backgroundView is already attached, the params computed here are not applied and only
        // its color is set again. When added, it comes after the logos, so it is drawn above them.
        if (hasFullWidthRow(list)) {
            val vo = PartyMicLayoutVO(0, 480, 0, 240, 240)
            val itemWidth = (vo.width * 1f / 720f * this.layoutWidth).toInt()
            val itemHeight = (vo.height * 1f / 720f * this.layoutWidth).toInt()
            val params = LayoutParams(itemWidth, itemHeight)
            params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
            params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
            backgroundView.background = ColorDrawable(context.resources.getColor(AppResources.ColorIds.emptyCellBackground))
            if (indexOfChild(backgroundView) == -1) {
                addView(backgroundView, params)
            }
            return
        }
        // Attachment is checked first because rebuildLogos may already have detached the view.
        if (indexOfChild(backgroundView) != -1) {
            removeView(backgroundView)
        }
    }

    /**
     * True only for exactly eight seats whose widths at y 0 add up to 480. Example: two top seats
     * of 240 give 480 and true, while three give 720 and false. The beans' own micLayoutVO is read
     * here, not MicLayoutHelper.
     */
    private fun hasFullWidthRow(list: List<MicLocationInfoEntity.LocationListBean?>?): Boolean {
        if (list == null || list.size != 8) return false
        var topWidth = 0
        list.forEach {
            val micLayoutVO = it?.micLayoutVO
            if (micLayoutVO != null && micLayoutVO.y == 0) {
                topWidth += micLayoutVO.width
            }
        }
        return topWidth == 480
    }

    /**
     * Geometry comes from MicLayoutHelper.sFullWidth by location. A null lookup leaves the logo
     * unchanged.
     */
    private fun relayoutLogo(logo: VideoPartyUserLogoView, bean: MicLocationInfoEntity.LocationListBean) {
        val micLayoutVO = MicLayoutHelper.sFullWidth.getLayoutVO(bean.location)
        micLayoutVO?.let { vo ->
            AppLog.debug(TAG, "reLayoutItemView, location=${bean.location}, layoutId=${vo.layoutId}")
            val params = logo.layoutParams as MarginLayoutParams
            val itemWidth = (vo.width * 1f / 720f * layoutWidth).toInt()
            params.width = itemWidth
            params.height = (vo.height * 1f / 720f * layoutWidth).toInt()
            params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
            params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
            logo.layoutParams = params
            logo.setPosition(vo.layoutId)
        }
    }

    private fun bindLogo(bean: MicLocationInfoEntity.LocationListBean, logo: VideoPartyUserLogoView) {
        logo.bindData(bean)
    }

    /**
     * Unknown locations do nothing. INVISIBLE keeps the logo's space in the layout.
     */
    fun setLogoVisible(location: Int, visible: Boolean) {
        AppLog.verboseFormat(TAG, "changeLogoShow, location =%s, boolean = %s", location, visible)
        if (logoViews.isEmpty()) return
        logoViews[location]?.let {
            it.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun createLogoView(): VideoPartyUserLogoView {
        return VideoPartyUserLogoView(context)
    }
}
