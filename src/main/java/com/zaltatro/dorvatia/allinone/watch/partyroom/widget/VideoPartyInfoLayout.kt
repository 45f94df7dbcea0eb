/*
 * Places one VideoPartyInfoWidget per mic seat and pushes seat data, role changes, votes, live
 * status and game info into them. Seat geometry from MicLayoutHelper.sFullWidth is given in a
 * 720-wide design space and scaled to layoutWidth. Widgets are rebuilt when the seat count changes
 * and moved when a seat's layoutId changes. updateUserInfo also fills widgetsByKugouId, which
 * updateGameInfo reads, so it has to run first. Widget callbacks reach one PartyInfoListener once
 * both the listener and the widgets exist.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCloseEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrLocationEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2

class VideoPartyInfoLayout : FrameLayout {

    companion object {
        private const val TAG = "VideoPartyInfoLayout"
    }

    /**
     * willBind maps onPlayMusicClick to onClick, onVideoPermitted to onLongPress and
     * onVideoModeChanged to onMicPositionChanged; the other two callbacks pass through by name.
     */
    interface PartyInfoListener {
        fun onClick()
        fun onMicClick(position: Int)
        fun onMicTouch(event: MotionEvent)
        fun onLongPress()

        fun onMicPositionChanged(location: Int, position: Int)
    }

    /**
     * Computed once at construction: 360dp in fixed-width mode, otherwise the screen width. Every
     * seat coordinate is scaled by layoutWidth / 720.
     */
    private val layoutWidth: Int = if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dip2px(context, 360F) else DisplayUtils.getScreenWidth(context)
    private val widgetsByLocation = linkedMapOf<Int, VideoPartyInfoWidget>()
    private var currentRole = MicRoleEnum.MIC_AUDIENCE.value()
    /**
     * Refilled on each updateUserInfo. If several seats share a kugouId, only the last one stays
     * mapped.
     */
    private val widgetsByKugouId: ArrayMap<Long, VideoPartyInfoWidget> = ArrayMap()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    private var listener: PartyInfoListener? = null

    fun setPartyInfoListener(listener: PartyInfoListener?) {
        this.listener = listener
        willBind()
    }

    /**
     * Does nothing until both a listener and widgets exist. It runs from setPartyInfoListener and
     * after every rebuild, so either one may come first. The adapters read the listener field when
     * a callback fires, so they reach whichever listener is current at that moment.
     */
    fun willBind() {
        if (listener == null) return
        if (widgetsByLocation.isEmpty()) return
        widgetsByLocation.entries.forEach {
            it.value.setInteractionListener(object : VideoPartyInfoWidget.VideoPartyInteractionListener {
                override fun onMicSeatClick(position: Int) {
                    listener!!.onMicClick(position)
                }

                override fun onTouchEvent(event: MotionEvent) {
                    listener!!.onMicTouch(event)
                }

                override fun onPlayMusicClick() {
                    listener!!.onClick()
                }

                override fun onVideoPermitted() {
                    listener!!.onLongPress()
                }

                override fun onVideoModeChanged(location: Int, position: Int) {
                    listener!!.onMicPositionChanged(location, position)
                }
            })
        }
    }

    /**
     * An empty list returns and keeps the old widgets. A location with no layout VO gets no
     * widget, so the map can stay smaller than the list, and the next updateUserInfo then rebuilds
     * again.
     */
    private fun rebuildWidgets(list: List<MicLocationInfoEntity.LocationListBean>) {
        if (list.isEmpty()) return
        removeAllViews()
        widgetsByLocation.clear()
        list.forEach {
            val micLayoutVO = MicLayoutHelper.sFullWidth.getLayoutVO(it.location)
            micLayoutVO?.let { vo ->
                val widget = createWidget()
                // layout values are given for a 720-wide design and scaled to the real width
                val itemWidth = (vo.width * 1f / 720f * layoutWidth).toInt()
                val itemHeight = (vo.height * 1f / 720f * layoutWidth).toInt()
                // Example: with layoutWidth 1080, a design size of 240 becomes 240 / 720 * 1080 =
                // 360 px; toInt drops any fraction.
                val params = LayoutParams(itemWidth, itemHeight)
                params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
                params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
                AppLog.debug(TAG, "addView topMartin=${params.topMargin}, leftMargin=${params.leftMargin}, itemWidth=$itemWidth")
                addView(widget, params)
                widget.setPosition(vo.layoutId)
                widgetsByLocation[it.location] = widget
            }
        }
        willBind()
    }

    /**
     * Geometry is looked up again by location rather than taken from the bean's micLayoutVO. A
     * null lookup keeps the old params and position. Reassigning layoutParams is what requests the
     * new layout.
     */
    private fun relayoutWidget(widget: VideoPartyInfoWidget, bean: MicLocationInfoEntity.LocationListBean) {
        val micLayoutVO = MicLayoutHelper.sFullWidth.getLayoutVO(bean.location)
        micLayoutVO?.let { vo ->
            AppLog.debug(TAG, "reLayoutItemView, location=${bean.location}, layoutId=${vo.layoutId}")
            val params = widget.layoutParams as MarginLayoutParams
            val itemWidth = (vo.width * 1f / 720f * layoutWidth).toInt()
            params.width = itemWidth
            params.height = (vo.height * 1f / 720f * layoutWidth).toInt()
            params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
            params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
            widget.layoutParams = params
            widget.setPosition(vo.layoutId)
        }
    }

    private fun createWidget(): VideoPartyInfoWidget {
        return VideoPartyInfoWidget(context)
    }

    /**
     * Rebuilds only on a count mismatch. A same-sized list with other locations therefore keeps
     * the old widgets, and its unmatched seats are skipped.
     */
    fun updateUserInfo(micLocationInfoEntity: MicLocationInfoEntity?, push: Boolean) {
        AppLog.debug(TAG, "updateUserInfo, micLocationInfoEntity ")
        val data = micLocationInfoEntity ?: return
        val dataList = data.locationList ?: return
        if (widgetsByLocation.size != dataList.size) {
            rebuildWidgets(dataList)
        }
        AppLog.verboseFormat(TAG, "updateUserInfo, data = %s ", data)
        var isMyselfRole = false
        currentRole = MicRoleEnum.MIC_AUDIENCE.value()
        widgetsByKugouId.clear()
        dataList.forEach {
            // A seat without a widget is skipped. Later seats, the role handling and the button
            // refresh still run.
            val widget = widgetsByLocation[it.location] ?: return@forEach
            val micLayoutVO = it.micLayoutVO
            if (micLayoutVO != null && micLayoutVO.layoutId != widget.getPosition()) {
                relayoutWidget(widget, it)
            }
            widget.bindLocation(it, it.location, push)
            widgetsByKugouId[it.kugouId] = widget
            // personStatus 1 gives host, 2 gives guest, and anything else gives normal user. If
            // several seats match the logged-in user, the last one decides.
            if (GlobalUser.isLogin() && it.userId == GlobalUser.getUserId()) {
                isMyselfRole = true
                currentRole = if (it.personStatus == 1) {
                    MicRoleEnum.MIC_HOST.value()
                } else if (it.personStatus == 2) {
                    MicRoleEnum.MIC_GUEST.value()
                } else {
                    MicRoleEnum.MIC_NORMAL_USER.value()
                }
                // Events fire only when the stored role was audience. Guest or normal user posts
                // PrLocationEvent with this seat; host posts PrOpenEvent only if the party is not
                // yet opened. A change between non-audience roles only updates the stored role
                // below.
                if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_AUDIENCE.value()) {
                    if (currentRole == MicRoleEnum.MIC_GUEST.value() || currentRole == MicRoleEnum.MIC_NORMAL_USER.value()) {
                        PartyRoomHelper2.setMicRole(currentRole)
                        EventBus2.getDefault().post(PrLocationEvent(currentRole, it))
                    }
                    if (currentRole == MicRoleEnum.MIC_HOST.value() && !PartyRoomHelper2.isPartyOpened()) {
                        PartyRoomHelper2.setMicRole(currentRole)
                        EventBus2.getDefault().post(PrOpenEvent())
                    }
                }
                PartyRoomHelper2.setMicRole(currentRole)
            }
        }
        // Also reached when logged out. Example: a former host posts PrCloseEvent and then, since
        // currentRole is still audience here, PrLocationEvent with a null seat. A former audience
        // member posts neither.
        if (!isMyselfRole) {
            if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                EventBus2.getDefault().post(PrCloseEvent())
            }
            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value() && currentRole == MicRoleEnum.MIC_AUDIENCE.value()) {
                PartyRoomHelper2.setMicRole(currentRole)
                EventBus2.getDefault().post(PrLocationEvent(currentRole, null))
            }
            PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value())
        }
        // The right button follows whether the user is host. Only the widget at the special
        // location refreshes its special button.
        widgetsByLocation.entries.forEach {
            val location = it.key
            val widget = it.value
            widget.refreshRightButton(currentRole == MicRoleEnum.MIC_HOST.value())
            if (location == PartyRoomHelper2.getSpecialLocation()) {
                widget.refreshSpecialButton(PartyRoomHelper2.isSpecialEnabled())
            }
        }
    }

    fun setWidgetActive(i: Int, active: Boolean) {
        widgetsByLocation[i]?.updateMicStatusIcon(active)
    }

    /**
     * The vote is shown only when an entity is given, votes are enabled and isShowVote holds.
     * Status 2 or 3 keeps it shown but skips the animation. In every other case it is hidden with
     * a countdown of 0.
     */
    fun updateVote(i: Int, partyVoteEntity: PartyVoteEntity?) {
        widgetsByLocation[i]?.let {
            if (partyVoteEntity != null && PartyRoomHelper2.isVoteEnabled() && partyVoteEntity.isShowVote()) {
                it.setVoteVisible(true)
                it.setCountdown(partyVoteEntity.crownVotes)
                if (partyVoteEntity.status != 2 && partyVoteEntity.status != 3) {
                    it.showVoteAnim(partyVoteEntity)
                }
            } else {
                it.setVoteVisible(false)
                it.setCountdown(0L)
            }
        }
    }

    /**
     * Example: with z false, an occupied seat (kugouId not 0) shows its micInfoView only while
     * liveStatus is 0. With z true, it is hidden only when liveStatus is not 0 and its location
     * equals i. Empty seats are hidden either way.
     */
    fun updateLiveStatus(z: Boolean, i: Int, micLocationInfoEntity: MicLocationInfoEntity?) {
        val data = micLocationInfoEntity ?: return
        val dataList: List<MicLocationInfoEntity.LocationListBean> = data.locationList ?: return
        dataList.forEach {
            val location = it.location
            widgetsByLocation[location]?.let { widget ->
                widget.micInfoView?.let { logo ->
                    if (!z) {
                        logo.visibility = if (it.kugouId != 0L && it.liveStatus == 0) VISIBLE else INVISIBLE
                    } else if (it.kugouId != 0L) {
                        logo.visibility = if (it.liveStatus != 0 && i == location) INVISIBLE else VISIBLE
                    } else {
                        logo.visibility = INVISIBLE
                    }
                }
            }
        }
    }

    fun changeLogoShow(location: Int, hide: Boolean) {
        widgetsByLocation[location]?.micInfoView?.let {
            it.visibility = if (hide) INVISIBLE else VISIBLE
        }
    }

    fun updateWidget(locationListBean: MicLocationInfoEntity.LocationListBean?) {
        locationListBean?.let {
            widgetsByLocation[it.location]?.onVolumeChanged(it)
        }
    }

    /**
     * A null entity or list changes nothing. Otherwise all game info is hidden first. playType 0
     * then only clears the playing flag; any other type fills the widgets matched by kugouId and
     * skips entries with no match.
     */
    fun updateGameInfo(prCommonGameInfoEntity: PrCommonGameInfoEntity?) {
        val entity = prCommonGameInfoEntity ?: return
        val infoVOList = entity.infoVOList ?: return
        widgetsByLocation.entries.forEach {
            it.value.hideGameInfo()
        }
        if (entity.playType == 0) {
            PartyRoomHelper2.setGamePlaying(false)
            return
        }
        infoVOList.forEach {
            widgetsByKugouId[it.kugouId]?.updateGameInfo(it)
        }
        PartyRoomHelper2.setGamePlaying(true)
    }

    /**
     * Builds a new list in location-map order on each read.
     */
    val widgets: List<BasePartyInfoWidget>
        get() {
            val list = arrayListOf<BasePartyInfoWidget>()
            widgetsByLocation.entries.forEach {
                list.add(it.value)
            }
            return list
        }

    fun resetWidgets() {
        widgetsByLocation.entries.forEach {
            it.value.dismissPopup()
        }
    }

}
