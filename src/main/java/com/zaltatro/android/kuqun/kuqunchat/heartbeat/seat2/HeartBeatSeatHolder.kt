/*
 * Drives the host seat inside the heart-beat layout: a seat view plus name and value labels, all
 * drawn from the shared HeartBeatManager.state for HeartBeatManager.currentUserId. Construction
 * sizes the seat at 40dp, registers seat index 9 with an inner listener and draws the current
 * state. After the seated user changes, refreshSeatView pushes that member into the state and
 * redraws. The listener decides per event whether to handle it here, with permission checks and
 * the seat menu, or pass it to the layout's own seat listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat2

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog
import com.zaltatro.android.kuqun.kuqunchat.dialog.SeatOperateDialog
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatLayout
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils

internal class HeartBeatSeatHolder(
    mainView: View,
    val mHeartBeatLayout: HeartBeatLayout,
    delegate: MultiLiveContract.LiveHostContext
) {
    private val nameView: TextView = mainView.findViewById(R.id.kuqun_heart_beat_name)
    private val valueView: TextView = mainView.findViewById(R.id.kuqun_heart_beat_num)
    val seatView: KuqunLiveSeatView = mainView.findViewById(R.id.kuqun_live_heart_seat_view)
    /**
     * Initialized before the init block runs, and its inner listener captures
     * mHeartBeatLayout.getSeatListener() at that moment, so the layout must already supply one
     * when this holder is built.
     */
    private val seatListener: KuqunLiveSeatView.SeatListener = HeartBeatSeatListener()

    init {
        seatView.setSeatSizeLayout(SystemUtils.dpToPx(40F), false)
        seatView.setFellowCallback(delegate)
        seatView.setSeatIndex(HEART_BEAT_SEAT_ID, seatListener)
        // The second argument is whether the layout is visible at this moment.
        seatView.updateSeatInfo(
            HeartBeatManager.state,
            mHeartBeatLayout.visibility == View.VISIBLE
        )
        seatView.showHostStyle()
    }

    /**
     * 判断如果是座位上的人是主播，就隐藏value，并把name居中
     */
    fun refreshSeatView() {
        // A null member, for an empty seat, is still written into the state before the redraw.
        val kuQunMember = KuQunMemberHelper.getMember(HeartBeatManager.currentUserId)
        HeartBeatManager.state.updateMember(
            HeartBeatManager.currentUserId,
            kuQunMember
        )

        seatView.updateSeatInfo(
            HeartBeatManager.state,
            mHeartBeatLayout.visibility == View.VISIBLE
        )

        if (kuQunMember == null) {
            nameView.text = "虚位以待"
        } else {
            nameView.text = KuQunMemberHelper.getDisplayName(kuQunMember)
        }

        // When the anchor holds the seat, the value label is hidden and the name is centered
        // vertically; -1 is RelativeLayout.TRUE. The else branch removes that rule again, so the
        // layout recovers when someone else takes the seat.
        if (HeartBeatManager.currentUserId ==
            GroupStatusManager.getInstance().getAnchorId()
        ) {
            valueView.visibility = View.GONE
            val rule = nameView.layoutParams as RelativeLayout.LayoutParams
            rule.addRule(RelativeLayout.CENTER_VERTICAL, -1)
        } else {
            val rule = nameView.layoutParams as RelativeLayout.LayoutParams
            rule.removeRule(RelativeLayout.CENTER_VERTICAL)
            valueView.visibility = View.VISIBLE
            // An empty seat shows 0; otherwise the glamour value from the shared state is
            // formatted.
            if (kuQunMember == null) {
                valueView.text = "0"
            } else {
                valueView.text = KuqunLiveSeatView.formatScore(
                    HeartBeatManager.state.getGlamour().toLong()
                )
            }
        }
    }


    fun updateSeatFlag(isLiving: Boolean) {
        // With no member seated, this does nothing and leaves the animation as it was.
        if (seatView.hasMember()) {
            seatView.setLiveAnimEnabled(isLiving)
        }
    }

    /** Stops the host seat's live animation, as the page stops. */
    fun release() {
        seatView.stopLiveAnim()
    }

    fun updateSeatStatus(status: Int) {
        seatView.playSeatAnim(status)
    }

    private inner class HeartBeatSeatListener : KuqunLiveSeatView.SeatListener {
        private val listener: KuqunLiveSeatView.SeatListener = mHeartBeatLayout.getSeatListener()

        override fun onMemberClick(isHDMode: Boolean, member: KuQunMember, view: KuqunLiveSeatView) {
            // Kotlin binds && tighter than ||, so an owner or host always opens the card, while a
            // manager does so only in HD mode.
            if (KuQunGroupMembersManager.getInstance().isOwnerOrHost() || KuQunGroupMembersManager
                    .getInstance().isManager() && isHDMode
            ) {
                if (!NetworkUtils.checkNetworkWithToast(mHeartBeatLayout.fragment.getActivity())) {
                    return
                }
                KuqunUtils.showMemberCard(
                    mHeartBeatLayout.fragment as DelegateFragment?,
                    member,
                    true,
                    mHeartBeatLayout.fragment as BaseVolumeKeyDialog.VolumeKeyListener
                )
                return
            }
            // Everyone else gets the layout's default click handling, fetched fresh here rather
            // than taken from the captured listener.
            mHeartBeatLayout.getSeatListener().onMemberClick(isHDMode, member, view)
        }

        override fun onSeatRequest(seatId: Int, info: KuQunMultiLiveSeatInfo?) {
            // The current host passes straight through; anyone else must be owner or host, or gets
            // a toast and no menu.
            if (!GroupStatusManager.getInstance().isCurrentHost(UserInfoHelper.getUserId())) {
                if (!KuQunGroupMembersManager.getInstance().isOwnerOrHost()) {
                    AppContext.showToast("暂无权限！仅主播和主持人可成为心动时刻模式主持")
                    return
                }
            }
            // The menu is built on the fixed heart-beat seat id and given this listener as its
            // callback.
            val menuDialog = SeatOperateDialog(
                mHeartBeatLayout.context,
                HEART_BEAT_SEAT_ID,
                info,
                this,
                1
            )
            menuDialog.show()
        }

        override fun onSeatLeave(seatId: Int) {
            // A user already seated as a heart-beat member is told to leave the mic first;
            // otherwise the member list is shown.
            if (HeartBeatManager.isSelfMember) {
                mHeartBeatLayout.fragment.showToast("请先下麦，再申请上主持麦位")
            } else {
                HeartBeatDispatcher.showMembers()
            }
        }

        override fun onSeatAction(type: Int, isHDMode: Boolean, info: KuQunMultiLiveSeatInfo?) {
            // Requests the opposite of the current quiet state, so each action flips the host's
            // mute.
            HeartBeatManager2.setHostMute(
                mHeartBeatLayout.fragment as DelegateFragment,
                !HeartBeatManager.state.isQuiet()
            )
        }

        override fun onSeatToggle(seatId: Int, isOn: Boolean, info: KuQunMultiLiveSeatInfo?) {
            // Toggles go to the listener captured at construction.
            listener.onSeatToggle(seatId, isOn, info)
        }
    }

    fun setSeatEnabled(enable: Boolean) {
        seatView.refreshSeatDrawing(enable)
    }

    fun getSeatWidget(): KuqunLiveSeatView {
        return seatView
    }

    companion object {
        private const val HEART_BEAT_SEAT_ID = 9
    }

}
