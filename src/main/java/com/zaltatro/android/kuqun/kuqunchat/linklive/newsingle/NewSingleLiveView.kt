/*
 * Drives the single-host live header of a group chat room: one head view for the host and a
 * horizontal strip of seat views that members can join, mute, lock or leave. The constructor finds
 * or inflates the layout, wires the head view and builds the seat adapter with listeners that
 * forward taps to the LinkLivePresenter or to requestSeatChange. Seat data comes either from the
 * shared KuQunGroupMembersManager seat table (refreshSeatList) or from a stream address fetched
 * off the main thread (loadSeatList, then bindSeatList), and both paths end in notifySeatAdapter.
 * The seat views are handed to the fragment 100 ms after each adapter refresh. The other public
 * methods push per-user updates (volume, nickname, avatar, emotion, voice change) to the head view
 * or to the attached seat views.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveUtils
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.KuqunLiveHeadRelativeLayout
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveMessage
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.player.protocol.RtmpAddrProtocol
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.common.widget.recyclerview.KGLinearLayoutManager
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider

import de.greenrobot.event.EventBus

import java.util.ArrayList

import org.json.JSONObject

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Click handler for the head view and its follow switcher; it exists only while a non-null layout
 * was given, since every view field stays null otherwise.
 */
class NewSingleLiveView(
    val chatFragment: KuQunChatFragment,
    val linkPresenter: LinkLivePresenter,
    layout: LinearLayout?,
    private val officialChannel: Boolean
) : View.OnClickListener {

    /**
     * Set while a seat-list request started by loadSeatList is in flight, so a second call returns
     * early instead of starting another request.
     */
    private var loading = false
    /**
     * Either the official-channel top layout or the single-host head layout, picked in init; its
     * visibility is what loadSeatList, hideSeatList and findEmptySeatView show, hide and test.
     */
    private var rootView: View? = null
    private var headLayout: KuqunLiveHeadRelativeLayout? = null
    private var seatRecyclerView: RecyclerView? = null
    private var emptyView: View? = null
    /**
     * Holds the currently shown seat list; seat positions in it are zero-based while seat numbers
     * elsewhere in this class are one-based.
     */
    private var seatAdapter: KuqunSeatAdapter? = null

    /**
     * When layout is null nothing is looked up, so every view field stays null and the public
     * methods below quietly do nothing through their safe calls.
     */
    init {
        if (layout != null) {
            // Official channels reuse an existing top layout; otherwise the ViewStub is inflated
            // on first use, and on later constructions the stub id no longer resolves to a
            // ViewStub, so the already inflated layout is looked up by its own id.
            rootView  = when {
                officialChannel -> layout.findViewById<View>(R.id.kuqun_top_head_layout)
                else -> layout.findViewById<View>(R.id.kuqun_single_head_stub).let {
                    when (it) {
                        is ViewStub -> it.inflate()
                        else -> layout.findViewById<View>(R.id.kuqun_single_head_layout_new)
                    }
                }
            }

            // The head view is shared with the fragment and also stored here; setCompact gets the
            // official-channel flag, and this class receives both plain clicks and action
            // callbacks, which onClick tells apart by view id.
            rootView?.findViewById<KuqunLiveHeadRelativeLayout>(R.id.kuqun_head_view_new)?.apply {
                chatFragment.headLayout = this
                setOnClickListener(this@NewSingleLiveView)
                setActionListener(this@NewSingleLiveView, id)
                setCompact(officialChannel)
                this@NewSingleLiveView.headLayout = this
            }

            seatRecyclerView  = rootView?.findViewById(R.id.kuqun_seat_list)
            emptyView  = rootView?.findViewById(R.id.kuqun_link_empty_tip)
            // Negative spacing makes the seat views overlap horizontally
            val spacePx = -SystemUtils.dpToPx(16f)
            // Each of the two arrays has six entries; in the first, the two outer entries are zero
            // and the four middle ones carry the negative spacing.
            seatRecyclerView?.addItemDecoration(
                SeatSpacingDecoration(
                    intArrayOf(0, spacePx, spacePx, spacePx, spacePx, 0),
                    intArrayOf(0, 0, 0, 0, 0, 0)
                )
            )
            val layoutManager = KGLinearLayoutManager(chatFragment.hostActivity, LinearLayoutManager.HORIZONTAL, false)
            seatRecyclerView?.layoutManager = layoutManager
            // The first listener maps seat taps to link actions; the second gives the adapter the
            // fragment and whether a double live is running.
            seatAdapter = KuqunSeatAdapter(
                object :KuqunLiveSeatView.SeatListener{
                    override fun onSeatToggle(
                        position: Int,
                        muted: Boolean,
                        seat: KuQunMultiLiveSeatInfo?
                    ) {
                        // The call passes onlineCount and the current user's id into the position
                        // and userId parameters. The seat position becomes seatNo, and a muted
                        // toggle becomes actionType 1 with extra 1.
                        requestSeatChange(
                            chatFragment.onlineCount,
                            UserInfoHelper.getUserId(),
                            position,
                            1,
                            if (muted) 1 else 0
                        )
                    }
                    // Refuses while the group is still initialising, logs a statistics event, and
                    // only asks the presenter for a seat when applySeat is -1; any other value
                    // means an application is already pending, so a toast is shown instead.
                    override fun onSeatRequest(position: Int, seatTag: KuQunMultiLiveSeatInfo) {
                        if (!chatFragment.isGroupReady) {
                            AppContext.showMessage("正在初始化,请稍后再试")
                            return
                        }
                        CachedStatisticsProvider.onEvent(
                            chatFragment.hostActivity,
                            "ys_room_mic_request_click"
                        )
                        if (KuQunGroupMembersManager.getInstance().applySeat == -1) {
                            linkPresenter.requestSeatByMode(position)
                        } else {
                            ToastUtils.showToast(
                                chatFragment.hostActivity,
                                "已申请过连麦，不可重复申请多个位置"
                            )
                        }
                    }

                    // Lock toggle: actionType 2 with extra 1 for lock and 0 for unlock, passed to
                    // requestSeatChange in the same argument order as onSeatToggle.
                    override fun onSeatAction(
                        position: Int,
                        locked: Boolean,
                        seat: KuQunMultiLiveSeatInfo
                    ) {
                        requestSeatChange(
                            chatFragment.onlineCount, UserInfoHelper.getUserId(),
                            position,
                            2,
                            if (locked) 1 else 0
                        )
                    }

                    // An occupied seat, an open link seat or an already linked self user all lead
                    // to the presenter's mic change; only an empty seat with links closed posts a
                    // MemberFlagEvent for the member. The statistics event fires in every branch.
                    override fun onMemberClick(
                        isOccupied: Boolean,
                        member: KuQunMember,
                        view: KuqunLiveSeatView
                    ) {
                        if (isOccupied) {
                            linkPresenter.onMemberMicChanged(member, false)
                        } else if (KuQunGroupMembersManager.getInstance()
                                .isLinkSeatOpen || KuQunGroupMembersManager.getInstance().isSelfLinked
                        ) {
                            linkPresenter.onMemberMicChanged(member, false)
                        } else {
                            EventBus.getDefault().post(MemberFlagEvent(member))
                        }
                        CachedStatisticsProvider.onEvent(
                            chatFragment.hostActivity,
                            "ys_room_mic_request_click"
                        )
                    }

                    // A user who is both the link anchor and the heartbeat's own user is stopped
                    // with a toast; everyone else leaves through requestLink with action 3 and the
                    // seat position.
                    override fun onSeatLeave(position: Int) {
                        if (GroupStatusManager.getInstance().isLinkAnchor && HeartBeatManager.isSelfUser) {
                            KuqunChatBaseFragment.showGlobalToast("请先结束主持，再参与活动")
                            return
                        }
                        linkPresenter.requestLink(3, position)
                    }

                },
                object :MultiLiveContract.LiveHostContext{
                    // The adapter reads the fragment and the double-live state through these two
                    // getters at the time it asks, not at construction.
                    override fun getChatFragment(): KuQunChatFragment  = this@NewSingleLiveView.chatFragment
                    override fun isDoubleLive(): Boolean = linkPresenter.hasDoubleLive()

                }
            )
            seatRecyclerView?.adapter = seatAdapter

            // The head shows the channel star on official channels and the user's own member
            // otherwise; refreshHeadMember repeats this choice.
            val headMember =  when  {
                officialChannel -> getOfficialStarMember()
                else -> KuQunGroupMembersManager.getInstance().selfMember
            }
            headLayout?.setMember(headMember, true, true)
        }
    }

    /**
     * Returns null when there is no star info or its id is not positive. A cached member is
     * preferred; otherwise a new member is built from the star's id, nickname and normalized logo
     * URL, and that member is not added to any cache.
     */
    private fun getOfficialStarMember(): KuQunMember? {
        val starInfo = YSChannelManager.liveStarInfo
        if (starInfo == null || starInfo.kugouId <= 0L) {
            return null
        }
        var member = KuQunMemberHelper.getMember(starInfo.kugouId)
        if (member == null) {
            member = KuQunMember(starInfo.kugouId)
            member.setNick_name(starInfo.nickName)
            member.img = ImageUrls.normalizeUrl(starInfo.userLogo)
        }
        return member
    }

    /**
     * Returns false when the request is a no-op or links are closed, true otherwise. Seat numbers
     * are one-based, so seatNo 3 reads seat index 2. Example: seat 3 already locked and a lock
     * request (actionType 2, extra 1) gives isLock == true, so the method returns false without
     * sending anything.
     */
    fun requestSeatChange(position: Int, userId: Long, seatNo: Int, actionType: Int, extra: Int): Boolean {
        val seat = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1)
        if (seat != null) {
            if (actionType == 1 && seat.isQuiet == (extra == 1)) {
                return false
            }
            if (actionType == 2 && seat.isLock == (extra == 1)) {
                return false
            }
        }

        // seatOwnerId stays 0 for lock actions; a mute action takes the id of the member on the
        // seat (0 when empty), and action 3 uses the current user as both owner and requester.
        var seatOwnerId:Long = 0
        var isSeatOwner = false
        if (actionType == 1) {
            val currentSeat = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1)
            if (currentSeat != null) {
                seatOwnerId = if (currentSeat.member == null) 0L else currentSeat.member.member_id
                isSeatOwner = seatOwnerId == UserInfoHelper.getUserId()
            }
        }
        var isRequester = false
        if (actionType == 3) {
            seatOwnerId = UserInfoHelper.getUserId()
            isRequester = true
        }
        val isLinked = KuQunGroupMembersManager.getInstance().isSelfLinked
        val isLiveForSelf = YSChannelManager.isLiveForSelf()

        // Linked users, the user who is live, the seat's own member and self-requests go through
        // ManageLiveHelper directly and get a callback; the link panel is shown first when userId
        // is the current user and is hidden again in updateSeatOnResult.
        if (isLinked || isLiveForSelf || isSeatOwner || isRequester) {
            if (userId == UserInfoHelper.getUserId()) {
                setChatVisible(true)
            }
            ManageLiveHelper.startLinkAction(
                seatOwnerId,
                seatNo,
                actionType,
                extra,
                object :MessageCallback{
                    override fun onMessage(success: Boolean, errorMsg: String?) {
                        // The callback's boolean becomes status 1 or 0, so handleSeatResult always
                        // sees one of those two values. The two handlers run in this order: side
                        // effects and messages first, then the local seat update and any error
                        // toast.
                        val result = KuqunNetResult()
                        result.status = if (success) 1 else 0
                        result.error = errorMsg
                        handleSeatResult(result, actionType, extra, seatNo, userId)
                        updateSeatOnResult(result, actionType, extra, seatNo)
                    }
                }
            )
            return true
        }
        // Everyone else can act only while link seats are open; the event is sent only when link
        // live is enabled and the game or channel can be entered, yet true is returned even when
        // nothing was sent.
        if (!KuQunGroupMembersManager.getInstance().isLinkSeatOpen) {
            return false
        }
        val canEnter = GroupStatusManager.getInstance().canEnterGame() || YSChannelManager.isChannelActive()
        if (ManageLiveHelper.isLinkLiveEnabled() && canEnter) {
            ManageLiveHelper.sendLinkEvent(actionType, extra, seatNo, userId, seatOwnerId)
        }
        return true
    }

    /**
     * On success a mute action asks the player to mute the member currently on that seat (0 when
     * empty) for the group's team, and a change aimed at another user is announced with a seat
     * status message. On failure an error event goes to the target user, but only when the target
     * is not the current user.
     */
    private fun handleSeatResult(result: KuqunNetResult?, actionType: Int, extra: Int, seatNo: Int, targetUserId: Long) {
        if (result != null && result.status == 1) {
            if (actionType == 1) {
                val currentSeat = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1)
                if (currentSeat != null) {
                    val memberId = if (currentSeat.member == null) 0L else currentSeat.member.member_id
                    val muted = extra == 1
                    val teamId = GroupStatusManager.getInstance().teamId
                    PlayerCommander.requestMuteSeat(memberId, muted, seatNo, teamId)
                }
            }
            if (targetUserId != UserInfoHelper.getUserId()) {
                ManageLiveMessage.postSeatStatusMessage(
                    actionType, extra, targetUserId,
                    KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1), seatNo
                )
            }
        }
        if ((result == null || result.status == 0) && targetUserId != UserInfoHelper.getUserId()) {
            ManageLiveHelper.sendLinkErrorEvent(targetUserId, actionType, extra, "网络异常,请稍后重试")
        }
    }

    /**
     * Always hides the link panel opened by requestSeatChange. On success the cached seat gets the
     * new flag and only that adapter row (seatNo - 1) is redrawn; on failure the server's error
     * text is shown, or the default message when it is empty or the result is null.
     */
    private fun updateSeatOnResult(result: KuqunNetResult?, actionType: Int, extra: Int, seatNo: Int) {
        setChatVisible(false)
        var errorMsg = "网络错误，请稍后重试"
        if (result != null) {
            if (result.status == 1) {
                val seat = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1)
                if (seat != null) {
                    seat.applyFlag(actionType, extra)
                    seatAdapter?.notifyItemChanged(seatNo - 1)
                }
            } else {
                if (!TextUtils.isEmpty(result.error)) {
                    errorMsg = result.error
                }
                AppContext.showMessage(errorMsg)
            }
        } else {
            AppContext.showMessage(errorMsg)
        }
    }

    fun setChatVisible(isVisible:Boolean) {
        if (isVisible) {
            chatFragment.showLinkPanel()
        } else {
            chatFragment.hideLinkPanel()
        }
    }

    /**
     * Walks the manager's seats in order and stops at the first one whose seatNum is not 1, so
     * seatNums 1, 1, 2, 1 yield two seats. Each kept seat is written back at index rank - 1.
     */
    fun refreshSeatList() {
        val members = KuQunGroupMembersManager.getInstance().seats
        val data = ArrayList<KuQunMultiLiveSeatInfo>()
        for (seatInfo in members) {
            if (seatInfo.seatNum != 1) {
                break
            }
            data.add(seatInfo)
            KuQunGroupMembersManager.getInstance().setSeat(seatInfo.rank - 1, seatInfo)
        }
        // The tip view is set to GONE when no seat was collected and VISIBLE otherwise;
        // bindSeatList uses the same rule.
        emptyView?.visibility = if (data.size == 0) View.GONE else View.VISIBLE
        notifySeatAdapter(data)
    }

    private fun onInit() {
    }

    private fun onRelease() {
    }

    /**
     * Rebuilds seat info from server seats, stores every processed seat in the manager at seatNum
     * - 1 and shows only the leading run whose extra is 1. The seat that ends the run is still
     * stored before the break, just not shown.
     */
    fun bindSeatList(seatList: List<KuQunLiveSeat>) {
        val data = ArrayList<KuQunMultiLiveSeatInfo>()
        for (i in seatList.indices) {
            val seatInfo = KuQunMultiLiveSeatInfo()
            val seat = seatList[i]
            // A cached member only gets its head wear refreshed; an unknown member is built from
            // the seat fields and cached with 6 as the second argument.
            if (seat.memberId > 0) {
                var member = KuQunMemberHelper.getMember(seat.memberId)
                if (member != null) {
                    member.headWear = seat.headwear
                } else {
                    member = KuQunMember(seat.memberId)
                    member.setName(seat.frame)
                    member.img = seat.img
                    member.headWear = seat.headwear
                    member.gender = seat.gender
                    KuQunGroupMembersManager.cacheMember(member, 6)
                }
                seatInfo.updateMember(seat.memberId, member)
            }
            // Status is a bit set: bit value 2 means locked and 1 means quiet, so status 3 gives a
            // locked, quiet seat and status 0 neither.
            val isLock = (seat.status and 2) != 0
            val isQuite = (seat.status and 1) != 0
            seatInfo.setLock(isLock).setQuiet(isQuite).setSeatNum(seat.extra).setGlamour(seat.glamour).setJoinTime(seat.joinTime)
            KuQunGroupMembersManager.getInstance().setSeat(seat.seatNum - 1, seatInfo)
            if (seat.memberId > 0) {
                KuQunGroupMembersManager.getInstance().remove(seat.memberId)
            }
            if (seat.extra != 1) {
                break
            }
            data.add(seatInfo)
        }
        emptyView?.visibility = if (data.size == 0) View.GONE else View.VISIBLE
        notifySeatAdapter(data)
    }

    fun notifySeatChanged() {
        seatAdapter?.notifyDataSetChanged()
    }

    /**
     * Always makes the root visible; the network load runs only when initIfEmpty is true and no
     * load is pending.
     */
    fun loadSeatList(initIfEmpty: Boolean) {
        rootView?.visibility = View.VISIBLE
        onInit()
        if (initIfEmpty) {
            if (loading) {
                return
            }
            loading = true
            // The empty string only starts the chain: the loader ignores it, does its request on
            // the io scheduler and hands the list to the main thread.
            Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(SeatListLoader)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<KuQunLiveSeat>?>() {
                    // Clears the loading flag before binding, so a null list (failed pull or wrong
                    // live mode) still lets a later call retry.
                    fun handleList(seatList: List<KuQunLiveSeat>?) {
                        setLoading(false)
                        if (seatList != null) {
                            bindSeatList(seatList)
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Errors, including a malformed stream JSON thrown in the loader, only clear
                    // the loading flag; the current seats stay as they are.
                    override fun onError(throwable: Throwable) {
                        setLoading(false)
                    }

                    override fun onNext(t: List<KuQunLiveSeat>?) {
                        handleList(t)
                    }
                })
        }
    }

    /**
     * With clearData the adapter is emptied first, which also resets the attached seat views and
     * re-sends the seat views to the fragment.
     */
    fun hideSeatList(clearData: Boolean) {
        if (clearData) {
            notifySeatAdapter(null)
        }
        rootView?.visibility = View.GONE
    }

    /**
     * Single point where the adapter's list changes; null and empty lists are handled alike.
     */
    private fun notifySeatAdapter(seatInfos: ArrayList<KuQunMultiLiveSeatInfo>?) {
        if (KgLog.isLogEnabled() && officialChannel) {
            KgLog.logInfoDual(
                "yjs_KuqunNewSingleLiveView- notifyAdapter ",
                "seatInfos size = " + (seatInfos?.size ?: 0)
            )
        }

        val adapter = seatAdapter
        if (adapter != null) {
            adapter.setSeatList(seatInfos)
            adapter.notifyDataSetChanged()

            // With no seats left, reset the seat views that are still attached
            if (seatInfos == null || seatInfos.isEmpty()) {
                seatRecyclerView?.let { rv ->
                    rv.layoutManager?.let { lm ->
                        val childCount = lm.childCount
                        for (i in 0..childCount) {
                            val child = lm.getChildAt(i)
                            if (child != null) {
                                val holder = rv.getChildViewHolder(child)
                                if (holder is KuqunSeatAdapter.SeatViewHolder) {
                                    holder.seatView.clearSeat()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Hand the seat views to the fragment once the list has been laid out
        chatFragment.getMessageHandler().postDelayed(Runnable {
            chatFragment.setSeatViews(getSeatViews())
            onRelease()
        }, 100)
    }

    /**
     * Only attached children are found: getChildAt takes a layout child index, so with 6 items but
     * 4 attached views indices 4 and 5 return null and are skipped.
     */
    private fun getSeatViews():List<KuqunLiveSeatView> {
        val views:MutableList<KuqunLiveSeatView> = mutableListOf()
        val adapter = seatAdapter
        if (adapter != null) {
            val count = adapter.itemCount
            for (i in 0 until count) {
                seatRecyclerView?.layoutManager?.let { lm ->
                    val child = lm.getChildAt(i)
                    if (child != null) {
                        val holder = seatRecyclerView?.getChildViewHolder(child)
                        if (holder is KuqunSeatAdapter.SeatViewHolder) {
                            views.add(holder.seatView)
                        }
                    }
                }
            }
        }
        return views
    }

    fun refreshHeadMember() {
        val member: KuQunMember? = when  {
            officialChannel -> getOfficialStarMember()
            else -> KuQunGroupMembersManager.getInstance().selfMember
        }
        headLayout?.setMember(member, true, true)
    }

    fun updateHeadMember(additionMember: KuQunMember?) {
        headLayout?.setMember(additionMember, true, true)
    }

    /**
     * The same volume level goes to the head view and to every attached seat holder.
     */
    fun updateSeatVolume(volume:Int) {
        headLayout?.setAnimLevel(volume)

        val adapter = seatAdapter
        if (adapter != null) {
            val count = adapter.itemCount
            for (i in 0 until count) {
                seatRecyclerView?.layoutManager?.let { lm ->
                    val child = lm.getChildAt(i)
                    if (child != null) {
                        val holder = seatRecyclerView?.getChildViewHolder(child)
                        if (holder is KuqunSeatAdapter.SeatViewHolder) {
                            holder.setStatus(volume)
                        }
                    }
                }
            }
        }
    }

    /**
     * seat is a layout child index, so it addresses attached views in display order; isSpeaker is
     * passed on to the holder's setMuted.
     */
    fun setSeatSpeaking(seat:Int, isSpeaker:Boolean) {
        seatRecyclerView?.layoutManager?.let { lm ->
            val child = lm.getChildAt(seat)
            if (child != null) {
                val holder = seatRecyclerView?.getChildViewHolder(child)
                if (holder is KuqunSeatAdapter.SeatViewHolder) {
                    holder.setMuted(isSpeaker)
                }
            }
        }
    }

    /**
     * Only a true show forwards the volume; false leaves the head tag as it is.
     */
    fun setHeadVolume(show:Boolean, volume:Int) {
        if (show) {
            headLayout?.showActionTag(volume)
        }
    }

    fun setHeadSpeaking(isSpeaker:Boolean, userId:Long) {
        headLayout?.setAnimForMember(isSpeaker, userId)
    }

    /**
     * When the head shows this user, only the head is updated; otherwise every attached seat view
     * is told the user id and decides for itself whether it holds that user. The nickname and
     * avatar updates below follow the same rule.
     */
    fun updateSeatMember(userId:Long) {
       if (headLayout != null && headLayout?.memberId == userId) {
           headLayout?.setHeadWear(KuQunMemberHelper.getMember(userId))
       } else {
           val adapter = seatAdapter
           if (adapter != null) {
               val count = adapter.itemCount
               for (i in 0 until count) {
                   seatRecyclerView?.layoutManager?.let { lm ->
                       val child = lm.getChildAt(i)
                       if (child != null) {
                           val holder = seatRecyclerView?.getChildViewHolder(child)
                           if (holder is KuqunSeatAdapter.SeatViewHolder) {
                               holder.seatView.updateMemberHeadWear(userId)
                           }
                       }
                   }
               }
           }
       }
    }

    fun updateSeatNickname(nick:String, userId:Long) {
        if (headLayout != null && headLayout?.memberId == userId) {
            headLayout?.setNickname(nick, userId)
        } else {
            val adapter = seatAdapter
            if (adapter != null) {
                val count = adapter.itemCount
                for (i in 0 until count) {
                    seatRecyclerView?.layoutManager?.let { lm ->
                        val child = lm.getChildAt(i)
                        if (child != null) {
                            val holder = seatRecyclerView?.getChildViewHolder(child)
                            if (holder is KuqunSeatAdapter.SeatViewHolder) {
                                holder.seatView.updateMemberNick(userId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The head avatar changes only when the member is cached; seat views look the user up
     * themselves.
     */
    fun updateSeatAvatar(userId:Long) {
        if (headLayout != null && headLayout?.memberId == userId) {
            val member = KuQunMemberHelper.getMember(userId)
            if (member != null) {
                headLayout?.setAvatarUrl(member.img, userId)
            }
        } else {
            val adapter = seatAdapter
            if (adapter != null) {
                val count = adapter.itemCount
                for (i in 0 until count) {
                    seatRecyclerView?.layoutManager?.let { lm ->
                        val child = lm.getChildAt(i)
                        if (child != null) {
                            val holder = seatRecyclerView?.getChildViewHolder(child)
                            if (holder is KuqunSeatAdapter.SeatViewHolder) {
                                holder.seatView.updateMemberAvatar(userId)
                            }
                        }
                    }
                }
            }
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * The target is the live star on official channels and the group anchor otherwise; an emotion
     * from that user goes to the head, any other to the seat views.
     */
    fun updateEmotion(emotionEntity: KuqunMsgEntityForUI) {
        val targetUid = if (officialChannel) {
            YSChannelManager.getLiveKugouId()
        } else {
            GroupStatusManager.getInstance().anchorId
        }

        if (emotionEntity.uid == targetUid) {
            headLayout?.updateEmotion(emotionEntity)
        } else {
            val adapter = seatAdapter
            if (adapter != null) {
                val count = adapter.itemCount
                for (i in 0 until count) {
                    seatRecyclerView?.layoutManager?.let { lm ->
                        val child = lm.getChildAt(i)
                        if (child != null) {
                            val holder = seatRecyclerView?.getChildViewHolder(child)
                            if (holder is KuqunSeatAdapter.SeatViewHolder) {
                                holder.seatView.updateEmotion(emotionEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null change is ignored; otherwise it is routed like updateEmotion, using the same choice
     * of target user.
     */
    fun updateAiSound(aiSoundChange:KuqunAiSoundChangeSyncEntity?) {
        if (aiSoundChange != null) {
            val aiUid = if (officialChannel) {
                YSChannelManager.getLiveKugouId()
            } else {
                GroupStatusManager.getInstance().anchorId
            }
            val changeUid = aiSoundChange.uid
            if (changeUid ==  aiUid) {
                headLayout?.updateVoiceChange(aiSoundChange)
            } else {
                val adapter = seatAdapter
                if (adapter != null) {
                    val count = adapter.itemCount
                    for (i in 0 until count) {
                        seatRecyclerView?.layoutManager?.let { lm ->
                            val child = lm.getChildAt(i)
                            if (child != null) {
                                val holder = seatRecyclerView?.getChildViewHolder(child)
                                if (holder is KuqunSeatAdapter.SeatViewHolder) {
                                    holder.seatView.updateAiSound(aiSoundChange)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs inside map on the io scheduler and makes a synchronous pull request for the current
     * group and user. Seats are parsed from the stream URL as JSON only when the request succeeded
     * and either liveMode is 2 or the channel is active; otherwise null is returned and nothing is
     * bound.
     */
    internal object SeatListLoader : Func1<String, List<KuQunLiveSeat>?> {
        override fun call(s: String): List<KuQunLiveSeat>? {
            val addrProtocol = RtmpAddrProtocol(NewSingLiveConfigManager.isOptionGi())
            val groupId = GroupStatusManager.getInstance().groupId
            val userId = UserInfoHelper.getUserId()
            val addrEntity = addrProtocol.requestPull(groupId, userId, true)
            if (addrEntity.isSuccess && (addrEntity.liveMode == 2 || YSChannelManager.isChannelActive())) {
                val streamParam = JSONObject(addrEntity.streamUrl)
                return LinkLiveUtils.parseSeats(streamParam)
            }
            return null
        }
    }


    fun setHeadWearFlag(enable:Boolean) {
        headLayout?.showSingStatus(enable)
    }

    fun setHeadActive(active:Boolean) {
        headLayout?.setAnimActive(active)
    }


    fun resetHead() {
        headLayout?.stopAnim()
    }

    /**
     * Clears the head member and empties the seat list, which also resets the attached seat views.
     */
    fun resetSeats() {
        headLayout?.clearMember(null)
        notifySeatAdapter(null)
    }

    /**
     * Returns the view of the first seat that has neither a member nor a reward task, or null when
     * the root is hidden, the list is empty or nothing is attached. List index and child index are
     * treated as the same, so with 5 seats, 3 attached views and the first empty seat at index 4
     * the result is null.
     */
    fun findEmptySeatView(): View? {
        val rootViewStatus = rootView?.visibility == View.VISIBLE
        if (!rootViewStatus) {
            return null
        }
        val adapter = seatAdapter
        val seatInfos = adapter?.getSeatList()
        val visibleChildCount = seatRecyclerView?.childCount ?: 0
        
        if (seatInfos == null || seatInfos.isEmpty() || visibleChildCount == 0) {
            return null
        }
        // The first seat without a member or reward task counts as empty
        for (i in seatInfos.indices) {
            val seatInfo = seatInfos[i]
            if (seatInfo.member == null && seatInfo.rewardTask == null) {
                if (i >= visibleChildCount) {
                    return null
                }
                return seatRecyclerView?.getChildAt(i)
            }
        }
        return null
    }

    /**
     * Head clicks open the admin member, or on official channels the member shown in the head (a
     * bare member when it is not cached, nothing when the id is not positive); follow clicks read
     * their data from the view's tags.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kuqun_head_view_new -> {
                var adminMember = KuQunMemberHelper.findAdminMember()
                if (officialChannel) {
                    val memberId = headLayout?.memberId ?: 0L
                    if (memberId <= 0) {
                        return
                    }
                    adminMember = KuQunMemberHelper.getMember(memberId)
                    if (adminMember == null) {
                        adminMember = KuQunMember(memberId)
                    }
                }
                if (adminMember != null) {
                    // When the value returned by YSFacade.refresh() equals the member's id the
                    // presenter handles a mic change; otherwise a MemberFlagEvent is posted for
                    // the member.
                    if (YSFacade.refresh() == adminMember.member_id) {
                        linkPresenter.onMemberMicChanged(adminMember, false)
                    } else {
                        EventBus.getDefault().post(MemberFlagEvent(adminMember))
                    }
                }
            }

            R.id.kuqun_head_follow_switcher -> {
                // The plain tag must hold the follow type as Int and the tag keyed by the view id
                // the user id as Long; the casts throw when either is missing or of another type.
                // Only follow type 1 acts, logging a star-follow click first when the channel is
                // active.
                val followType = v!!.getTag() as Int
                val userId = v.getTag(v.id) as Long
                if (userId <= 0) {
                    return
                }
                if (followType == 1) {
                    if (YSChannelManager.isChannelActive()) {
                        OfficialChannelHelper.onStarFollowClick(1)
                    }
                    chatFragment.forwardFollow(userId)
                }
            }
        }
    }
}
