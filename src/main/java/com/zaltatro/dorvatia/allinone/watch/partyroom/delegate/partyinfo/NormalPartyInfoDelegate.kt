/*
 * Shows the mic-seat panel of a party room and routes taps on its seats. bindView looks for the
 * panel's stub under the given root and inflates it if it is still a ViewStub. It then stores the
 * result as the delegate view, and initViews caches the info layout, offline widget, close view
 * and cover image and attaches listeners. After that, the override methods pass mic, vote, game
 * and offline updates to the cached views, and they do nothing while those views are null. A seat
 * tap passes a click throttle, then forwards the occupant, asks the listener to invite or operate,
 * shows a toast, or opens login.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyInfoLayout
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyRoomUserOfflineWidget

class NormalPartyInfoDelegate(activity: Activity, host: LiveRoomHost, listener: PartyInfoListener?) : PartyInfoDelegate(activity, host, listener) {
    private var infoLayout: PartyInfoLayout? = null
    private var offlineWidget: PartyRoomUserOfflineWidget? = null
    private var closeView: View? = null
    private var coverImage: ImageView? = null

    override fun destroy() {
        super.destroy()
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // On first bind this finds a ViewStub and inflates it once; a view found later is used as
        // is. If neither id matches, view becomes null and initViews does nothing.
        var delegateView = findViewWithFallback(view, IdRes.partyInfoStub, IdRes.partyInfoStubFallback)
        delegateView = if (delegateView is ViewStub) delegateView.inflate() else delegateView
        this.view = delegateView
        initViews()
    }

    /**
     * Looks up primaryId first and falls back to fallbackId only when the primary id finds
     * nothing; a null root gives null without searching.
     */
    private fun findViewWithFallback(root: View?, primaryId: Int, fallbackId: Int): View? {
        if (root == null) {
            return null
        }
        val view = root.findViewById<View>(primaryId)
        return view ?: root.findViewById(fallbackId)
    }

    override fun getWidgets(): List<BasePartyInfoWidget>? {
        return infoLayout?.getWidgets()
    }

    override fun getInfoView(): View? {
        return infoLayout
    }

    override fun updateMicLocation(allMicLocationInfo: MicLocationInfoEntity, showUserVoice: Boolean) {
        infoLayout?.updateMicLocation(allMicLocationInfo, showUserVoice)
    }

    override fun showLocation(bean: MicLocationInfoEntity.LocationListBean) {
        infoLayout?.showLocation(bean)
    }

    override fun setMicState(locationId: Int, disable: Boolean) {
        infoLayout?.setMicState(locationId, disable)
    }

    override fun showPartyVote(locationId: Int, partyVoteEntity: PartyVoteEntity) {
        infoLayout?.showPartyVote(locationId, partyVoteEntity)
    }

    override fun showGameInfo(gameInfo: PrCommonGameInfoEntity) {
        infoLayout?.showGameInfo(gameInfo)
    }

    override fun updateUserOffline(disable: Boolean, locationId: Int, localtionListInfo: MicLocationInfoEntity?) {
        offlineWidget?.updateUserOffline(disable, locationId, localtionListInfo)
    }

    override fun setUserOffline(locationId: Int, offline: Boolean) {
        offlineWidget?.setUserOffline(locationId, offline)
    }

    /**
     * The change is posted with a 200 ms delay through closeView's own queue; true sets GONE and
     * false sets VISIBLE, and a close view that was never found means nothing is scheduled.
     */
    override fun setViewHidden(flag: Boolean) {
        closeView?.postDelayed({
            closeView!!.visibility = if (flag) View.GONE else View.VISIBLE
        }, 200)
    }

    /**
     * Only hides the panel and keeps cached views and listeners; a later bindView shows it again,
     * because initViews sets it VISIBLE.
     */
    override fun onReset() {
        view?.visibility = View.GONE
    }

    /**
     * Needs this.view set by bindView. Each run replaces the cached views and listeners, and the
     * inflated panel must contain partyInfoLayout because the listener is set through a non-null
     * assertion.
     */
    fun initViews() {
        val view = this.view
        if (view == null) {
            return
        }
        view.visibility = View.VISIBLE
        infoLayout = view.findViewById(IdRes.partyInfoLayout)
        offlineWidget = view.findViewById(IdRes.userOfflineWidget)
        closeView = view.findViewById(IdRes.closeView)
        infoLayout!!.setListener(object : PartyInfoLayout.PartyInfoLayoutListener {
            override fun onMicClick(micLocationId: Int) {
                // Taps that the throttle rejects are dropped before any seat or login logic runs.
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                val localtionListInfo = PartyRoomHelper2.getMicLocationInfo()
                // A user who is not logged in skips all seat handling and is sent to login at the
                // end of this method.
                if (GlobalUser.isLoggedIn()) {
                    // 麦位上已有用户
                    if (localtionListInfo != null && (localtionListInfo.locationList != null && localtionListInfo.locationList.size >= micLocationId)
                        && localtionListInfo.locationList[micLocationId - 1].kugouId != 0L
                    ) {
                        // Seat ids are 1-based, so seat 3 reads locationList[2], and the size >=
                        // micLocationId check guards that index. An entry with a non-zero kugouId
                        // forwards 205304 with the seat id and that entry.
                        forwardMessage(ResettableMediaDelegate.createMessageWithObj(
                            205304, micLocationId, 0, localtionListInfo.locationList[micLocationId - 1]
                        ))
                        return
                    }
                    // Only the audience role reaches seat actions. Seat 1 calls onSeatInvite(1),
                    // seat 2 calls onSeatOperate(2, 2), and any other seat, e.g. 5, calls
                    // onSeatOperate(1, 5); other roles fall through to the toast.
                    if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_AUDIENCE.value()) {
                        if (micLocationId == 1) {
                            getListener()?.onSeatInvite(micLocationId)
                            return
                        } else if (micLocationId == 2) {
                            getListener()?.onSeatOperate(2, micLocationId)
                            return
                        }
                        getListener()?.onSeatOperate(1, micLocationId)
                        return
                    }
                    FxToast.show(context, "麦上用户不能申请连麦", 1)
                    return
                }
                DorvatiaRouter.startLogin(activity)
            }

            override fun onMicTouch(ev: MotionEvent) {
                if (PartyRoomHelper2.getRoomInfo() != null) {
                    // Touches inside the layout are forwarded as message 20006 only when room info
                    // exists, matching the root touch listener below.
                    forwardMessage(ResettableMediaDelegate.createMessageWithObject(20006, ev))
                }
            }
        })
        coverImage = view.findViewById(IdRes.coverImage)
        // The skin drawable is looked up by name; when the skin supplies none, the bundled default
        // is set as the cover's background, not as its image.
        val drawable = SkinResourceManager.getInstance(context).getDrawable("fa_partyroom_img_videocover_new")
        if (drawable != null) {
            coverImage!!.setImageDrawable(drawable)
        } else {
            ViewBackgroundHelper.setBackground(coverImage, context.resources.getDrawable(DrawableRes.partyVideoCoverDefault))
        }
        // Returning false leaves the event unconsumed, so the panel's own handling still runs
        // after the touch is forwarded.
        view.setOnTouchListener { _, event ->
            if (PartyRoomHelper2.getRoomInfo() != null) {
                forwardMessage(ResettableMediaDelegate.createMessageWithObject(20006, event))
            }
            false
        }
    }
}
