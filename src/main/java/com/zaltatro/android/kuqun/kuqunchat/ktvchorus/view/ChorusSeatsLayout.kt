/*
 * Builds and runs an eight-seat chorus panel on top of the shared multi-seat layout. initSeats
 * inflates the seat layout, fills the inherited seatViews list in order seat1 to seat8, sizes
 * every seat, gives each the single ChorusSeatListener, and binds it to the seat data from
 * KuQunGroupMembersManager. A seat's chorus look comes from KtvChorusManager.getSingType keyed by
 * the seat's memberId: onBindSeat sets the sub style while binding, and refreshSeatLevels and
 * updateSeatLevelByUserId later set the chorus type on seats already bound. ChorusSeatListener
 * passes most seat events to the base layout's listener but turns a leave into an EventBus event.
 * initSeats must run first, because the other methods walk seatViews, which it fills.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.event.UserOperateEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusReporter
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.yusheng.allinone.YSFacade
import de.greenrobot.event.EventBus

class ChorusSeatsLayout : KuqunAbstractLiveMultiSeatLayout, View.OnClickListener {

    companion object

    /**
     * Built once per layout and shared by all eight seats. It captures the base seat listener (getSeatListener())
     * class at construction time.
     */
    private val chorusSeatListener: KuqunLiveSeatView.SeatListener = ChorusSeatListener(this)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var fragment: KuQunChatFragment? = null

    /**
     * seatViews is cleared before it is refilled, so list index 0 to 7 always matches chorusSeat1
     * to chorusSeat8.
     */
    fun initSeats(mFragment: KuQunChatFragment) {
        this.fragment = mFragment
        val mRootView = inflate(mFragment.getHostActivity(), KuqunResources.LayoutRes.chorusSeats, null)

        seatViews.clear()
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat1) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat2) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat3) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat4) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat5) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat6) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat7) as KuqunLiveSeatView)
        seatViews.add(mRootView.findViewById<View>(KuqunResources.IdRes.chorusSeat8) as KuqunLiveSeatView)

        // With density 3, dpToPx is 102 px and itemWidth is (102 * 1.58).toInt() = 161 px.
        // otherWidth is 210 px, so avatars shrink only when the screen is narrower than 161 * 8 +
        // 210 = 1498 px.
        val dpToPx = SystemUtils.dpToPx(34f)
        val ratio = 1.58f
        val itemWidth = (dpToPx * ratio).toInt()
        val screenW = SystemUtils.getScreenWidth()
        val otherWidth = SystemUtils.dpToPx(70f)

        var safeSize = dpToPx
        //如果当前的旋转屏上可用宽度比较小时，按照可用宽度剩下来的宽度重新划分头像大小
        if (screenW > 0 && screenW < itemWidth * 8 + otherWidth) {
            // Integer division runs first and the float division second. With density 3 and
            // screenW 1080: (1080 - 210) / 8 = 108, then 108 / 1.58 = 68.35, which becomes 68 px.
            safeSize = ((screenW - otherWidth) / 8 / ratio).toInt()
            // A result below zero (screen narrower than otherWidth) or above the default size
            // falls back to the default size.
            if (safeSize < 0 || safeSize > dpToPx) {
                    safeSize = dpToPx
                }

            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "屏幕过窄，重设头像大小：$safeSize")
            }
        }

        val uploadGroupMemberManager = KuQunGroupMembersManager.getInstance()
        val seatInfo = uploadGroupMemberManager.getSeats()

        seatViews.forEachIndexed { i, seatView ->
            seatView.transitionName = "KuqunLiveSeatView_$i"
            // Seat numbers given to the view start at 1, while the list index starts at 0.
            seatView.setSeatIndex(i + 1, chorusSeatListener)
            // Only the avatar takes the reduced safeSize; the next lines keep each seat's cell at
            // a fixed itemWidth square.
            seatView.layoutSeatSize(safeSize, false, ratio)

            val mLayoutParams = seatView.layoutParams
            mLayoutParams.width = itemWidth
            mLayoutParams.height = itemWidth
            seatView.layoutParams = mLayoutParams
            seatView.showKtvChorus()

            // The manager's list can be shorter than eight or hold nulls. In that case an empty
            // seat info is bound, so every seat is still reset and styled. The second argument
            // passes whether this layout is visible right now.
            if (seatInfo.size > i && seatInfo[i] != null) {
                onBindSeat(i, seatInfo[i])
                seatView.updateSeatInfo(seatInfo[i], visibility == View.VISIBLE)

            } else {
                val seatinfo = KuQunMultiLiveSeatInfo()
                onBindSeat(i, seatinfo)
                seatView.updateSeatInfo(seatinfo, visibility == View.VISIBLE)
            }


        }
        addView(mRootView)
    }

    override fun release() {
        super.release()
    }

    /**
     * A missing or non-positive memberId counts as an empty seat and gets sub style 0. Otherwise
     * the member's sing type from KtvChorusManager is used.
     */
    override fun onBindSeat(i: Int, h: KuQunMultiLiveSeatInfo?) {
        if ((h?.memberId ?: 0L) <= 0L) {
            seatViews[i]?.setKtvSubStyle(0, false)
        } else {
            val singType = KtvChorusManager.getInstance().getSingType(h?.memberId ?: 0L)
            seatViews[i]?.setKtvSubStyle(singType, false)
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Reads the seat info each view already holds rather than asking the manager again, so it
     * shows the data from the last bind with the current sing types.
     */
    fun refreshSeatLevels() {
        for (i in seatViews.indices) {
            val h = seatViews[i].seatInfo
            val uid = h?.memberId ?: 0L
            if (uid > 0L) {
                val singType = KtvChorusManager.getInstance().getSingType(uid)
                seatViews[i].setKtvChorusType(singType)
            } else {
                seatViews[i].setKtvChorusType(0)
            }
        }
    }

    /**
     * Stops at the first seat whose member matches. If no seat holds userId, nothing changes. A
     * userId of 0 matches the first seat whose memberId is missing or 0.
     */
    fun updateSeatLevelByUserId(userId: Long) {
        for (i in seatViews.indices) {
            val h = seatViews[i].seatInfo
            val uid = h?.memberId ?: 0L
            if (uid == userId) {
                val singType = KtvChorusManager.getInstance().getSingType(uid)
                seatViews[i].setKtvChorusType(singType)
                break
            }
        }
    }

    /**
     * 麦克风个数
     */
    override fun getSeatCount() = 8

    /**
     * Request, toggle and action events go to the listener captured when this object is built.
     * Leave events are handled here.
     */
    inner class ChorusSeatListener(private val layout: ChorusSeatsLayout) : KuqunLiveSeatView.SeatListener {

        /**
         * This value is fixed when the object is built. Only onMemberClick reads getSeatListener()
         * afresh on each call.
         */
        private val listener: KuqunLiveSeatView.SeatListener = layout.getSeatListener()

        override fun onMemberClick(isLocal: Boolean, member: KuQunMember, v: KuqunLiveSeatView) {
            layout.getSeatListener().onMemberClick(isLocal, member, v)
        }

        /**
         * Records the click, then posts a UserOperateEvent of type 1. The event carries flag =
         * true and the seat index in result, so subscribers know which seat is being left.
         */
        override fun onSeatLeave(index: Int) {
            ChorusReporter.reportChorusClick()

            val event = UserOperateEvent(1, YSFacade.refresh())
            event.flag = true
            event.result = index
            EventBus.getDefault().post(event)
        }

        override fun onSeatRequest(index: Int, h: KuQunMultiLiveSeatInfo?) {
            listener.onSeatRequest(index, h)
        }

        override fun onSeatToggle(index: Int, isOpen: Boolean, h: KuQunMultiLiveSeatInfo?) {
            listener.onSeatToggle(index, isOpen, h)
        }

        override fun onSeatAction(index: Int, isOpen: Boolean, h: KuQunMultiLiveSeatInfo?) {
            listener.onSeatAction(index, isOpen, h)
        }

    }

}
