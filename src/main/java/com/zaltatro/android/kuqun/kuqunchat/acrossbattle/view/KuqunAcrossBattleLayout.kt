/*
 * Lays out a cross-room team battle as ten seat views. Indices 0–4 hold one team and 5–9 the
 * other. Views 0 and 5 are the team owners, shown in small owner frames, while 1–4 and 6–9 go into
 * the left and right containers. Whether the local room is the primary member decides which half
 * it fills. refreshBattle writes the own room's anchor and seats from
 * AcrossBattleManager.seatInfos and the local member manager, then calls refreshSeats to write the
 * opposing room from AcrossBattleManager.playerInfos into the other half. Seat positions 1–5 mark
 * the local room's seats, and AcrossSeatListener routes taps on the rest separately.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunLiveMultiGroupBattleLayout
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils

/**
 * 跨房分组PK界面布局
 */
class KuqunAcrossBattleLayout : KuqunLiveMultiGroupBattleLayout, AcrossSeatController {
    /**
     * Created during property initialization, which runs before any constructor body, so it
     * already exists when initViews attaches it to every seat view.
     */
    private val seatListener = AcrossSeatListener()

    private lateinit var attackNameView: TextView
    private lateinit var defendNameView: TextView

    /**
     * Each constructor ends with initViews, which casts the found name, ring, frame and label
     * views without null checks, so those ids must be in the inflated layout.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    override fun clearNameViews() {
        super.clearNameViews()
        // Besides the base name views, both team owner names are cleared.
        attackNameView.text = ""
        defendNameView.text = ""
    }

    override fun refreshBattle(forceRefresh: Boolean) {
        val isSelfPrimary = AcrossBattleManager.isPrimaryMemberSelf()
        // The own team occupies views 0–4 when this room is primary and 5–9 otherwise, and its
        // first view always shows the local anchor.
        val selfSeatIndex = if (isSelfPrimary) 0 else 5
        val gsmInstance = GroupStatusManager.getInstance()
        val anchorId = gsmInstance.anchorId
        //房主小头像的位置信息
        val ownerSeatInfo = KuQunMultiLiveSeatInfo()
        val memberInstance = KuQunGroupMembersManager.getInstance()
        ownerSeatInfo.updateMember(anchorId, memberInstance.getSelfMember())
        // Records the anchor as the user in team slot 0 of AcrossBattleManager.
        AcrossBattleManager.setSeatUserIdAt(0, anchorId)
        seatViews[selfSeatIndex].updateSeatInfo(ownerSeatInfo, isLayoutVisible)
        //房主姓名
        val ownerName = KuQunMemberHelper.getDisplayName(ownerSeatInfo.member)
        if (isSelfPrimary) {
            attackNameView.text = ownerName
        } else {
            defendNameView.text = ownerName
        }
        val seatInfos = AcrossBattleManager.seatInfos
        //PK队伍中【2-5】号位置
        for (i in 1 until 5) {
            // Example: self secondary, i = 2 reads seatInfos[2] and writes view 7. A non-null
            // entry's seatNum is 1-based, so seat 3 reads the member manager's seat info at 2.
            val seatInfo = seatInfos[i]
            val seatView = seatViews[i + selfSeatIndex]
            if (seatInfo == null) {
                // An empty entry clears the view with a blank seat info but leaves its seatIndex
                // as it was.
                seatView.updateSeatInfo(KuQunMultiLiveSeatInfo(), isLayoutVisible)
            } else {
                seatView.seatIndex = seatInfo.seatNum
                seatView.updateSeatInfo(
                    memberInstance.getSeatInfo(seatInfo.seatNum - 1), isLayoutVisible
                )
            }
        }
        // Fills the opposing half only after the own half is written.
        refreshSeats()
    }

    override fun updateSeatMember(seatIndex: Int, member: KuQunMultiLiveSeatInfo?) {
        // Null members and negative seat numbers are ignored.
        if (member == null || seatIndex < 0) return
        val isSelfPrimary = AcrossBattleManager.isPrimaryMemberSelf()
        val startSeatIndex = if (isSelfPrimary) 0 else 5
        val isMyTeamSeat = AcrossBattleManager.isMySeat(member.state)
        if (isMyTeamSeat) {
            //自己队伍里
            val endSeatIndex =
                startSeatIndex + 1 + 5 - 1
            var foundIndex = 0
            var index = startSeatIndex + 1
            while (index < endSeatIndex) {
                val seatView = seatViews[index]
                if (seatView.seatIndex == seatIndex) {
                    foundIndex = index
                    break
                }
                index++
            }
            // foundIndex stays 0 when nothing matched. That is below start+1 for both halves, so
            // an unbound seat number changes nothing.
            if (foundIndex < startSeatIndex + 1) return
            val seatView = seatViews[foundIndex]
            seatView.seatIndex = seatIndex
            seatViews[foundIndex].updateSeatInfo(member, isLayoutVisible)
            // Re-applies the score highlight so it follows the updated member.
            refreshSelectedSeats()
        } else {
            // For the other team, the room seat number is made 1-based and mapped by
            // AcrossBattleManager to a team slot, and slots of 0 or less are dropped. The offset 5
            // is added only when the local room is secondary, so slot 2 becomes view 7.
            val teamSeatIndex = AcrossBattleManager.getSeatIndex(seatIndex + 1, false)
            if (teamSeatIndex <= 0) return
            super.updateSeat(teamSeatIndex + if (isSelfPrimary) 0 else 5, member)
        }
    }

    override fun setSeatName(seatIndex: Int, name: String?) {
        super.setSeatName(seatIndex, name)
    }

    override fun setSeatVoice(seatIndex: Int, voice: Boolean) {
        // Maps the seat like the other-team branch of updateSeatMember: slot =
        // getSeatIndex(seatIndex + 1, false), dropped when 0 or less. The base class then receives
        // the view index.
        val teamIndex = AcrossBattleManager.getSeatIndex(seatIndex + 1, false)
        if (teamIndex <= 0) return
        val startSeatIndex = if (
            AcrossBattleManager.isPrimaryMemberSelf()
        ) 0 else 5
        super.setSeatVoice(teamIndex + startSeatIndex, voice)
    }

    override fun updateMemberNickAll(memberId: Long, name: String?) {
        // Members on guest seats are skipped entirely, including by the base class.
        if (AcrossBattleManager.isGuestSeatMember(memberId)) {
            return
        }
        val gsmInstance = GroupStatusManager.getInstance()
        if (memberId == gsmInstance.anchorId) {
            // An empty name falls back to the local display name. This replacement lives only
            // inside this block, so the base call below still receives the original argument.
            var name = if (name.isNullOrEmpty()) {
                KuQunGroupMembersManager.getInstance().getSelfDisplayName()
            } else name
            if (AcrossBattleManager.isPrimaryMemberSelf()) {
                attackNameView.text = name
            } else {
                defendNameView.text = name
            }
        }
        super.updateMemberNickAll(memberId, name)
    }

    override fun updateNicksFor(memberIds: List<Long>) {
        for (memberId in memberIds) {
            val gsmInstance = GroupStatusManager.getInstance()
            if (
                memberId == gsmInstance.anchorId ||
                KuQunGroupMembersManager.getInstance().isOnMic(memberId)
            ) {
                // The empty name makes the anchor branch above use the local display name. For
                // other on-mic members the empty string reaches the base class as is.
                updateMemberNickAll(memberId, "")
            }
        }
    }

    override fun removeMember(memberId: Long) {
        // Guest seat members are never removed through this layout.
        if (AcrossBattleManager.isGuestSeatMember(memberId)) {
            return
        }
        super.removeMember(memberId)
    }

    override fun refreshSelectedSeats() {
        val membersInstance = KuQunGroupMembersManager.getInstance()
        // Entries 0 and 2 describe the attack team, and 1 and 3 the defend team. In each pair the
        // first is the seat to mark and the second the seat to unmark.
        val teamSeats = membersInstance.getSeatPriority()
        highlightSeats(teamSeats[0], seatIndex = teamSeats[2], true)
        highlightSeats(teamSeats[1], seatIndex = teamSeats[3], false)
    }

    override fun refreshSeats() {
        val isSelfPrimary = AcrossBattleManager.isPrimaryMemberSelf()
        // Opposite of refreshBattle: the opposing room fills views 5–9 when this room is primary
        // and 0–4 otherwise.
        val startSeatIndex = if (isSelfPrimary) 5 else 0
        val roomHostTeamInfoInMy = AcrossBattleManager.playerInfos
        val seatInfosInMy = AcrossBattleManager.seatInfos

        //房主小头像的位置信息
        for (index in 5 until seatViewCount) {
            if (index == 5) {
                val roomHostInfo = roomHostTeamInfoInMy[0]
                seatViews[startSeatIndex].updateSeatInfo(roomHostInfo, isLayoutVisible)
                //房主姓名
                val ownerName = KuQunMemberHelper.getDisplayName(roomHostInfo?.member)
                if (isSelfPrimary) {
                    // The opposing host's name goes to the side that refreshBattle does not use
                    // for the own anchor.
                    defendNameView.text = ownerName
                } else {
                    attackNameView.text = ownerName
                }
            } else {
                val seatInfo = seatInfosInMy[index]
                //PK队伍小头像信息
                val seatView = seatViews[index - 5 + startSeatIndex]
                // A missing entry or seatNum 0 resets the view's seatIndex to 0, which
                // highlightSeats skips.
                if (seatInfo == null || seatInfo.seatNum == 0) {
                    seatView.seatIndex = 0
                    seatView.updateSeatInfo(KuQunMultiLiveSeatInfo(), isLayoutVisible)
                } else {
                    seatView.seatIndex = seatInfo.seatNum
                    // playerInfos is indexed by seatNum, with slot 0 holding the host.
                    seatView.updateSeatInfo(roomHostTeamInfoInMy[seatInfo.seatNum], isLayoutVisible)
                }
            }
        }
    }

    override fun setSeatActive(seatIndex: Int, active: Boolean) {
        // Takes raw view indices 0–9, not room seat numbers, and ignores anything outside that
        // range.
        if (seatIndex < 0 || seatIndex >= seatViewCount) return
        seatViews[seatIndex].updateAcrossBattleState(active)
        // An active seat is also disabled.
        if (active) {
            setSeatEnabled(seatIndex, false)
        }
    }

    override fun setSeatEnabled(seatIndex: Int, enabled: Boolean) {
        if (seatIndex < 0 || seatIndex >= seatViewCount) return
        // Calls the base setSeatVoice directly, skipping this class's override, so the index is
        // not remapped through AcrossBattleManager.
        super.setSeatVoice(seatIndex, enabled)
    }

    override fun layoutSeats() {
        // Views 0 and 5 are left out because adjustLayoutParams moves them into the owner frames.
        addSeatPair(
            leftSeatContainer, seatViews[1], seatViews[2], seatViews[3], seatViews[4]
        )
        addSeatPair(
            rightSeatContainer, seatViews[5 + 1], seatViews[5 + 2],
            seatViews[5 + 3], seatViews[5 + 4]
        )
    }

    /** 刷新座位房间序号（跨房） */
    fun refreshSeatIndexes() {
        val isSelfPrimary = AcrossBattleManager.isPrimaryMemberSelf()
        for ((index, seatView) in seatViews.withIndex()) {
            val baseIndex = index + 1
            // Primary: view i gets position i + 1. Secondary: the halves swap, so view 2 gets 8
            // and view 7 gets 3. Either way, positions 1–5 are this room's seats.
            if (isSelfPrimary) {
                seatView.seatPosition = baseIndex
            } else {
                //对面攻防互换
                if (index < 5) {
                    seatView.seatPosition = baseIndex + 5
                } else {
                    seatView.seatPosition = baseIndex - 5
                }
            }
            // AcrossSeatListener reads isCurrentRoomSeat to decide where a member tap is sent.
            seatView.isCurrentRoomSeat = (seatView.seatPosition <= 5)
        }
    }

    private fun initViews() {
        attackNameView = findViewById<View>(KuqunResources.IdRes.kuqun_across_attack_name) as TextView
        defendNameView = findViewById<View>(KuqunResources.IdRes.kuqun_across_defend_name) as TextView
        LevelStyleHelper.applyToViews(attackNameView, defendNameView)
        adjustLayoutParams()
        initLabelIcons()
        for ((index, seatView) in seatViews.withIndex()) {
            //监听seatview
            seatView.setSeatListener(seatListener)
            // Starts with the primary numbering, which refreshSeatIndexes swaps when this room is
            // secondary.
            seatView.seatPosition = index + 1
            seatView.isCurrentRoomSeat = seatView.seatPosition <= 5
            // 0 marks the view as not bound to any room seat.
            seatView.seatIndex = 0
            // Only the two owner views get the cross-battle display.
            if (index == 0 || index == 5) {
                seatView.showAcrossBattle(true)
            } else {
                seatView.showAcrossBattle(false)
            }
        }
    }

    private fun adjustLayoutParams() {
        val attackRing = findViewById<View>(KuqunResources.IdRes.kuqun_across_attack_ring) as View
        val defendRing = findViewById<View>(KuqunResources.IdRes.kuqun_across_defend_ring) as View
        val attackOwnSeat = findViewById<View>(KuqunResources.IdRes.kuqun_across_attack_owner_seat) as FrameLayout
        val defendOwnSeat = findViewById<View>(KuqunResources.IdRes.kuqun_across_defend_owner_seat) as FrameLayout
        val attackSeat = getEdgeSeat(true)
        val defendSeat = getEdgeSeat(false)
        // After addView a child always has layout params, which the non-null assertions below rely
        // on.
        attackOwnSeat.addView(attackSeat)
        defendOwnSeat.addView(defendSeat)
        // Both owner seats become 22.5 dp squares inside their frames.
        val targetSize = SystemUtils.dpToPx(22.5f)
        attackSeat.layoutParams!!.width = targetSize
        attackSeat.layoutParams!!.height = targetSize
        defendSeat.layoutParams!!.width = targetSize
        defendSeat.layoutParams!!.height = targetSize
        val attackRingLP = attackRing.layoutParams as ViewGroup.MarginLayoutParams
        val defendRingLP = defendRing.layoutParams as ViewGroup.MarginLayoutParams
        attackRingLP.topMargin = SystemUtils.dpToPx(4f)
        attackRingLP.leftMargin = SystemUtils.dpToPx(8f)
        // The defend ring mirrors the attack ring: same top margin, with the attack left margin
        // used as its right margin.
        defendRingLP.topMargin = attackRingLP.topMargin
        defendRingLP.rightMargin = attackRingLP.leftMargin
        // Reassigning the params makes the margin changes take effect.
        attackRing.layoutParams = attackRingLP
        defendRing.layoutParams = defendRingLP
        LevelStyleHelper.applyToViews(attackOwnSeat, defendOwnSeat)
    }

    private fun initLabelIcons() {
        val attackLabel = findViewById<View>(KuqunResources.IdRes.kuqun_across_attack_label) as TextView
        val defendLabel = findViewById<View>(KuqunResources.IdRes.kuqun_across_defend_label) as TextView
        val iconSize = SystemUtils.dpToPx(10f)
        context.resources.getDrawable(KuqunResources.DrawableRes.kuqun_across_attack_label_icon).apply {
            // setCompoundDrawables draws with the drawable's current bounds, so 10 dp bounds are
            // set first. The attack icon sits on the left of its label and the defend icon on the
            // right.
            setBounds(0, 0, iconSize, iconSize)
            attackLabel.setCompoundDrawables(this, null, null, null)
        }
        context.resources.getDrawable(KuqunResources.DrawableRes.kuqun_across_defend_label_icon).apply {
            setBounds(0, 0, iconSize, iconSize)
            defendLabel.setCompoundDrawables(null, null, this, null)
        }
    }

    // Seat view of a team owner, shrunk to be shown in the owner frame
    private fun getEdgeSeat(isAttack: Boolean): KuqunLiveSeatView {
        // The owner view is 0 for the attack side and 5 for the defend side.
        val seatPos = if (isAttack) 0 else 5
        val seatView = seatViews[seatPos]
        val size = SystemUtils.dpToPx(18f)
        // Prepares the seat for the small frame: no score, head wear or name.
        seatView.layoutSeatSize(size, false, 1.25f)
        seatView.updateScoreDisplay(false, false)
        seatView.setHeadWearEnabled(false)
        seatView.setNameHidden(true)
        return seatView
    }

    private fun highlightSeats(onSeat: Int, seatIndex: Int, isAttackTeam: Boolean) {
        // Equal values mean nothing changed, so nothing is restyled.
        if (onSeat == seatIndex) return
        val endIndex: Int
        val startIndex: Int
        // The team matching the local role uses views 1–4 and the other uses 6–9. For example,
        // self primary with isAttackTeam true, or self secondary with false, scans 1–4.
        if (isAttackTeam == AcrossBattleManager.isPrimaryMemberSelf()) {
            startIndex = 1
            endIndex = 5
        } else {
            startIndex = 5 + 1
            endIndex = 10
        }
        for (i in startIndex until endIndex) {
            val seatView = seatViews[i] ?: continue
            // Values of 0 or less are skipped, since unbound views carry seatIndex 0.
            if (seatView.seatIndex == onSeat && onSeat > 0) {
                seatView.updateScoreStyle(true)
            }
            if (seatView.seatIndex == seatIndex && seatIndex > 0) {
                seatView.updateScoreStyle(false)
            }
        }
    }

    /**
     * Passed to every updateSeatInfo call. It is true only for VISIBLE, so INVISIBLE and GONE both
     * count as hidden.
     */
    private val isLayoutVisible: Boolean
        get() = visibility == VISIBLE

    override fun switchUiStyle(newUi: Boolean) {
        super.switchUiStyle(newUi)
        val attackLabel = findViewById<TextView>(KuqunResources.IdRes.kuqun_across_attack_label)
        val defendLabel = findViewById<TextView>(KuqunResources.IdRes.kuqun_across_defend_label)
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "是否切换到新UI：${newUi}")
        }
        // The new UI hides both side labels, and refreshLayout then re-applies the layout.
        attackLabel.visibility = if (newUi) GONE else VISIBLE
        defendLabel.visibility = if (newUi) GONE else VISIBLE
        refreshLayout()
    }

    /**
     * Ten views: two teams, each with one owner and four seats.
     */
    override fun getSeatViewCount(): Int = 10

    override fun getAttackSeatIndex(): Int = 1

    override fun getDefendSeatIndex(): Int = 5

    override fun isCrossBattle(): Boolean = true

    private inner class AcrossSeatListener : KuqunLiveSeatView.SeatListener {
        private val listener = getSeatListener()

        override fun onMemberClick(selected: Boolean, member: KuQunMember, seatView: KuqunLiveSeatView) {
            // Taps on other-room seats skip the base seat listener and go to the layout's listener
            // as onMemberUpdate with false and the view's position.
            if (seatView.isCurrentRoomSeat) {
                getSeatListener().onMemberClick(selected, member, seatView)
            } else {
                this@KuqunAcrossBattleLayout.listener?.onMemberUpdate(false, member, seatView.seatPosition)
            }
        }

        /**
         * Seats with positions 1 to 5 belong to the current room, and only those reach
         * getSeatListener().
         */
        override fun isSeatEnabled(seatIndex: Int): Boolean = seatIndex <= 5
        override fun onSeatToggle(seatIndex: Int, selected: Boolean, member: KuQunMultiLiveSeatInfo?) {
            if (!isSeatEnabled(seatIndex)) return
            if (seatIndex == 1) {
                //房主位置不能操作
                return
            }
            // Forwards the view's seatIndex, the room seat number, rather than the position.
            val seatView = getSeatViewAt(seatIndex)
            seatView?.let {
                getSeatListener().onSeatToggle(it.seatIndex, selected, member)
            }
        }

        override fun onSeatRequest(seatIndex: Int, member: KuQunMultiLiveSeatInfo?) {
            // Other-room positions and the owner position show a toast instead of forwarding.
            if (!isSeatEnabled(seatIndex) || seatIndex == 1) {
                KuqunUtils.showToast("暂不支持跨房上麦哦~")
                return
            }
            val seatView = getSeatViewAt(seatIndex)
            seatView?.let {
                getSeatListener().onSeatRequest(it.seatIndex, member)
            }
        }

        override fun onSeatAction(seatIndex: Int, selected: Boolean, member: KuQunMultiLiveSeatInfo?) {
            if (seatIndex == 1) {
                //房主位置不能操作
                return
            }
            if (isSeatEnabled(seatIndex)) {
                val memberId = getSeatViewAt(seatIndex)
                memberId?.let {
                    getSeatListener().onSeatAction(it.seatIndex, selected, member)
                }
            } else if (seatIndex > 5) {
                // A cross-room invite needs a connection, and checkNetworkWithToast warns the user
                // when there is none.
                if (!NetworkUtils.checkNetworkWithToast(context)) {
                    return
                }
                // An empty seat invites with member id 0. The last argument is true when the seat
                // status is not available.
                val memberId = member?.memberId ?: 0L
                AcrossBattleUtil.inviteSeat(seatIndex, memberId, !AcrossBattleManager.isSeatStatusAvailable(seatIndex))
            }
        }

        override fun onSeatLeave(seatIndex: Int) {
            if (isSeatEnabled(seatIndex) && seatIndex != 1) {
                val seatView = getSeatViewAt(seatIndex)
                seatView?.let {
                    getSeatListener().onSeatLeave(it.seatIndex)
                }
            }
        }

        override fun shouldInterceptSeat(seatIndex: Int): Boolean {
            // Answers from the seat status that AcrossBattleManager holds for this position.
            return AcrossBattleManager.isSeatStatusAvailable(seatIndex)
        }

        private fun getSeatViewAt(seatIndex: Int): KuqunLiveSeatView? {
            // Inverse of refreshSeatIndexes for positions 1–5: view = position − 1, plus 5 when
            // this room is secondary. For example, position 3 gives view 7, whose position is 3.
            // Results outside 0–9 return null.
            var index = seatIndex - 1
            if (AcrossBattleManager.isSecondaryMemberSelf()) {
                index += 5
            }
            if (index >= 0 && index < seatViewCount) {
                return seatViews[index]
            }
            return null
        }
    }

    companion object {
        /**
         * Tag for the debug log in switchUiStyle.
         */
        private val TAG = KuqunAcrossBattleLayout::class.java.simpleName
    }
}
