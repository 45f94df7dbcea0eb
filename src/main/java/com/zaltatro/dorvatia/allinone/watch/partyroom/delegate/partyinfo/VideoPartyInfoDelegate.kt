/*
 * Video-room form of the seat panel, using the same binding flow: stub lookup with fallback, a
 * one-time inflate, then initViews. Every update goes to a single VideoPartyInfoLayout under that
 * layout's own method names, with no separate offline widget or cover image. Seat taps go straight
 * to the listener's onSeatClick, without a throttle or login check. Single click, long press and
 * mic position changes are forwarded as messages 12237, 204106 and 204104, and touches as 20006
 * when room info exists. clearInfo resets the layout's widgets.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.VideoPartyInfoLayout

class VideoPartyInfoDelegate : PartyInfoDelegate {
    private var infoLayout: VideoPartyInfoLayout? = null
    private var closeView: View? = null

    constructor(activity: Activity, host: LiveRoomHost, listener: PartyInfoListener?) : super(activity, host, listener)

    override fun destroy() {
        super.destroy()
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // On first bind the ViewStub is inflated once; a view found later is used as is. If
        // neither id matches, view stays null and initViews returns early.
        var delegateView = findViewWithFallback(view, IdRes.videoPartyInfoStub, IdRes.videoPartyInfoStubFallback)
        delegateView = if (delegateView is ViewStub) delegateView.inflate() else delegateView
        this.view = delegateView
        initViews()
    }

    /**
     * Tries primaryId, then fallbackId when the first finds nothing; a null root returns null.
     */
    private fun findViewWithFallback(root: View?, primaryId: Int, fallbackId: Int): View? {
        if (root == null) {
            return null
        }
        val view = root.findViewById<View>(primaryId)
        return view ?: root.findViewById(fallbackId)
    }

    override fun getWidgets(): List<BasePartyInfoWidget>? {
        return infoLayout?.widgets
    }

    override fun getInfoView(): View? {
        return infoLayout
    }

    override fun updateMicLocation(allMicLocationInfo: MicLocationInfoEntity, showUserVoice: Boolean) {
        infoLayout?.updateUserInfo(allMicLocationInfo, showUserVoice)
    }

    override fun showLocation(bean: MicLocationInfoEntity.LocationListBean) {
        infoLayout?.updateWidget(bean)
    }

    override fun setMicState(locationId: Int, disable: Boolean) {
        infoLayout?.setWidgetActive(locationId, disable)
    }

    override fun showPartyVote(locationId: Int, partyVoteEntity: PartyVoteEntity) {
        infoLayout?.updateVote(locationId, partyVoteEntity)
    }

    override fun showGameInfo(gameInfo: PrCommonGameInfoEntity) {
        infoLayout?.updateGameInfo(gameInfo)
    }

    /**
     * Offline updates go to the layout's live-status handling, because this panel has no separate
     * offline widget.
     */
    override fun updateUserOffline(disable: Boolean, locationId: Int, localtionListInfo: MicLocationInfoEntity?) {
        infoLayout?.updateLiveStatus(disable, locationId, localtionListInfo)
    }

    /**
     * The offline flag for a seat is passed to the layout's logo display for that seat.
     */
    override fun setUserOffline(locationId: Int, offline: Boolean) {
        infoLayout?.changeLogoShow(locationId, offline)
    }

    /**
     * Applies after a 200 ms delay on closeView's queue; true hides with GONE, and nothing is
     * scheduled if no close view was found.
     */
    override fun setViewHidden(flag: Boolean) {
        closeView?.postDelayed({
            closeView!!.visibility = if (flag) View.GONE else View.VISIBLE
        }, 200)
    }

    /**
     * Hides the panel but keeps the cached layout; initViews makes it visible again on the next
     * bind.
     */
    override fun onReset() {
        view?.visibility = View.GONE
    }

    /**
     * Uses a safe call on infoLayout, so a panel without partyInfoLayout leaves the listener unset
     * and all updates become no-ops instead of throwing.
     */
    fun initViews() {
        val view = this.view
        if (view == null) {
            return
        }
        view.visibility = View.VISIBLE
        infoLayout = view.findViewById(IdRes.partyInfoLayout)
        closeView = view.findViewById(IdRes.closeView)
        infoLayout?.setPartyInfoListener(object : VideoPartyInfoLayout.PartyInfoListener {
            override fun onMicClick(micLocation: Int) {
                getListener()?.onSeatClick(micLocation)
            }

            override fun onMicTouch(ev: MotionEvent) {
                if (PartyRoomHelper2.getRoomInfo() != null) {
                    forwardMessage(ResettableMediaDelegate.createMessageWithObject(20006, ev))
                }
            }

            override fun onClick() {
                forwardMessage(ResettableMediaDelegate.createMessage(12237))
            }

            override fun onLongPress() {
                forwardMessage(ResettableMediaDelegate.createMessage(204106))
            }

            // Forwards the seat id and its new state as the two arguments of message 204104.
            override fun onMicPositionChanged(micLocation: Int, state: Int) {
                forwardMessage(ResettableMediaDelegate.createMessageWithArgs(204104, micLocation, state))
            }
        })
        // Returns false, so the touch is forwarded but not consumed, and normal view handling
        // continues.
        view.setOnTouchListener { _, event ->
            if (PartyRoomHelper2.getRoomInfo() != null) {
                forwardMessage(ResettableMediaDelegate.createMessageWithObject(20006, event))
            }
            false
        }
    }

    /**
     * Does nothing before bindView has found the layout.
     */
    fun clearInfo() {
        infoLayout?.resetWidgets()
    }
}
