/*
 * Places one seat widget per mic location and keeps the seats in step with each seat-list update.
 * updateMicLocation rebuilds or moves the widgets, binds each one to its seat and works out the
 * signed-in user's mic role. It stores that role in PartyRoomHelper2 and reports changes with
 * EventBus2 events. The widgets are held in two maps: one keyed by seat location for
 * seat-addressed calls, and one keyed by kugouId, refilled on each update, for game values.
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

/**
 * The seats of an audio party room: one PartyInfoWidget per mic location, placed from the
 * MicLayoutHelper values of a 720-wide design, like VideoPartyInfoLayout does for video rooms.
 */
class PartyInfoLayout : FrameLayout {

    companion object {
        private const val TAG = "PartyInfoLayout"
    }

    interface PartyInfoLayoutListener {
        /** A seat was tapped; micLocationId is its 1-based seat number. */
        fun onMicClick(micLocationId: Int)

        fun onMicTouch(ev: MotionEvent)
    }

    /**
     * Design values are scaled to this width: 360dp in fixed-width mode, otherwise the screen
     * width. It is read once at construction, so a later mode change does not reach an existing
     * layout.
     */
    private val layoutWidth: Int = if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dip2px(context, 360F) else DisplayUtils.getScreenWidth(context)
    private val widgetsByLocation = linkedMapOf<Int, PartyInfoWidget>()
    /**
     * Cleared and refilled on every updateMicLocation; if two seats carry the same kugouId, the
     * widget of the later seat stays.
     */
    private val widgetsByKugouId: ArrayMap<Long, PartyInfoWidget> = ArrayMap()
    private var listener: PartyInfoLayoutListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setListener(listener: PartyInfoLayoutListener?) {
        this.listener = listener
        bindListener()
    }

    /** Hands the taps and touches of every seat to the listener; rebuilt seats are bound again. */
    private fun bindListener() {
        widgetsByLocation.values.forEach {
            it.setTouchCallback(object : PartyInfoWidget.TouchCallback {
                override fun onTap(position: Int) {
                    // The listener field is read on every tap, so a null listener drops the tap
                    // and a replaced listener receives it without rebinding.
                    listener?.onMicClick(position)
                }

                override fun onTouch2(event: MotionEvent) {
                    listener?.onMicTouch(event)
                }
            })
        }
    }

    private fun rebuildWidgets(list: List<MicLocationInfoEntity.LocationListBean>) {
        if (list.isEmpty()) return
        removeAllViews()
        widgetsByLocation.clear()
        list.forEach {
            // A location for which getLayoutVO returns nothing gets no widget, and later
            // seat-addressed calls for it do nothing.
            MicLayoutHelper.sFullWidth.getLayoutVO(it.location)?.let { vo ->
                val widget = PartyInfoWidget(context)
                // Values are scaled by layoutWidth/720 and truncated; on a 1080 px width, a seat
                // 200 wide at x 40 becomes 300 px wide with leftMargin 60.
                val params = LayoutParams((vo.width * 1f / 720f * layoutWidth).toInt(), (vo.height * 1f / 720f * layoutWidth).toInt())
                params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
                params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
                addView(widget, params)
                widgetsByLocation[it.location] = widget
            }
        }
        bindListener()
    }

    /** Places a seat again when the room's mic layout moved it. */
    private fun relayoutWidget(widget: PartyInfoWidget, bean: MicLocationInfoEntity.LocationListBean) {
        MicLayoutHelper.sFullWidth.getLayoutVO(bean.location)?.let { vo ->
            val params = widget.layoutParams as MarginLayoutParams
            params.width = (vo.width * 1f / 720f * layoutWidth).toInt()
            params.height = (vo.height * 1f / 720f * layoutWidth).toInt()
            params.leftMargin = (vo.x * 1f / 720f * layoutWidth).toInt()
            params.topMargin = (vo.y * 1f / 720f * layoutWidth).toInt()
            widget.layoutParams = params
        }
    }

    /**
     * Binds every seat to its user and works out the signed-in user's mic role from the seat he
     * holds; leaving or taking a seat is told on the event bus as the video layout does.
     */
    fun updateMicLocation(info: MicLocationInfoEntity?, showUserVoice: Boolean) {
        val dataList = info?.locationList ?: return
        // Only the seat count decides whether to rebuild; a list of the same size moves just the
        // seats whose location already has a widget.
        if (widgetsByLocation.size != dataList.size) {
            rebuildWidgets(dataList)
        } else {
            dataList.forEach { bean -> widgetsByLocation[bean.location]?.let { relayoutWidget(it, bean) } }
        }
        AppLog.debug(TAG, "updateMicLocation, seats = ${dataList.size}")
        var isMyselfRole = false
        var currentRole = MicRoleEnum.MIC_AUDIENCE.value()
        widgetsByKugouId.clear()
        dataList.forEach {
            val widget = widgetsByLocation[it.location] ?: return@forEach
            // location - 1 turns the 1-based seat number into a 0-based index, so seat 1 is passed
            // as 0.
            widget.bindMic(it, it.location - 1, showUserVoice)
            widgetsByKugouId[it.kugouId] = widget
            if (GlobalUser.isLogin() && it.userId == GlobalUser.getUserId()) {
                isMyselfRole = true
                // personStatus 1 means host and 2 means guest; any other value, 0 included, counts
                // as a normal user.
                currentRole = when (it.personStatus) {
                    1 -> MicRoleEnum.MIC_HOST.value()
                    2 -> MicRoleEnum.MIC_GUEST.value()
                    else -> MicRoleEnum.MIC_NORMAL_USER.value()
                }
                // Events fire only when the stored role was audience before this seat was seen.
                // Taking a guest or normal seat posts PrLocationEvent with that seat, and taking
                // the host seat before the party is opened posts PrOpenEvent. A user who was
                // already on a seat just has the role stored again.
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
        // No seat holds the signed-in user, or nobody is signed in. A stored host role posts
        // PrCloseEvent first, and then any role other than audience falls back to audience with a
        // PrLocationEvent that carries no seat.
        if (!isMyselfRole) {
            if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                EventBus2.getDefault().post(PrCloseEvent())
            }
            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value()) {
                PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value())
                EventBus2.getDefault().post(PrLocationEvent(MicRoleEnum.MIC_AUDIENCE.value(), null))
            }
        }
    }

    /** A volume report of one seat: its sound wave follows. */
    fun showLocation(bean: MicLocationInfoEntity.LocationListBean?) {
        bean ?: return
        widgetsByLocation[bean.location]?.updateSoundWave(bean)
    }

    fun setMicState(location: Int, disable: Boolean) {
        widgetsByLocation[location]?.setMuteIcon(disable)
    }

    /** Plays the vote of a seat, unless voting is off or the vote is over (status 2 and 3). */
    fun showPartyVote(location: Int, entity: PartyVoteEntity?) {
        val widget = widgetsByLocation[location] ?: return
        if (entity != null && PartyRoomHelper2.isVoteEnabled() && entity.isShowVote() && entity.status != 2 && entity.status != 3) {
            widget.showVoteAnim(entity)
        }
    }

    /** The game values of the players on the seats; a game that stopped (playType 0) clears them. */
    fun showGameInfo(entity: PrCommonGameInfoEntity?) {
        val infoVOList = entity?.infoVOList ?: return
        // Every seat is hidden first, so players missing from infoVOList lose their values, and
        // playType 0 leaves all seats hidden.
        widgetsByLocation.values.forEach { it.hideValueContainer() }
        if (entity.playType == 0) {
            PartyRoomHelper2.setGamePlaying(false)
            return
        }
        infoVOList.forEach {
            // Matched by kugouId rather than seat, so values follow the player; a kugouId that
            // sits on no seat is dropped.
            widgetsByKugouId[it.kugouId]?.updateGameInfo(it)
        }
        PartyRoomHelper2.setGamePlaying(true)
    }

    /**
     * Returns a copy in seat insertion order, so callers cannot change the map through it.
     */
    fun getWidgets(): List<BasePartyInfoWidget> = ArrayList<BasePartyInfoWidget>(widgetsByLocation.values)
}
