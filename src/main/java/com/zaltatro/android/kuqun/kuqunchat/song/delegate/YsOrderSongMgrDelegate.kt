/*
 * Drives a chat room's order-song feature by routing calls from the chat fragment, and events from
 * the event bus, to a set of dialog delegates and one playback delegate. Each dialog delegate is
 * built on first access and registered as a child of this delegate. Before the song board opens,
 * canOrderSong decides whether the user may order, writes the result to OrderSongConfig.isEnabled,
 * and reports it through OrderSongReporter. Several handlers return early while isFragmentUnusable
 * holds, and playback state always passes through orderSongPlayDelegate.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStateUpdateEntity
import com.zaltatro.android.kuqun.kuqunchat.song.event.MicOrderEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.OrderInfoEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.OrderRoomInfoEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCommandEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCountEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRefreshEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRemoveEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongStopEvent
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongReporter
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.StringUtil
import com.zaltatro.yusheng.pr.delegate.YSAbsComponentDelegate
import com.zaltatro.yusheng.pr.util.DialogQueue

/**
 * Parent delegate for the order-song dialogs; contentView is passed to every child it creates.
 */
class YsOrderSongMgrDelegate(val fragment: KuQunChatFragment, contentView: View) :
    YSAbsComponentDelegate(fragment, contentView) {

    /**
     * Built on first access, then passed to addChild so it is registered under this delegate.
     */
    private val orderSongMainDelegate by lazy {
        YsOrderSongMainDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    private val searchSongDlgDelegate by lazy {
        YsSearchSongDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    private val orderSongDlgDelegate by lazy {
        YsOrderSongDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    private val deleteSongDlgDelegate by lazy {
        YsDeleteSongDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    private val setPriceDlgDelegate by lazy {
        YsSetPriceDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    private val definePriceDlgDelegate by lazy {
        YsDefinePriceDlgDelegate(fragment, contentView, this).apply {
            this@YsOrderSongMgrDelegate.addChild(this)
        }
    }

    /**
     * Unlike the dialog delegates, this one is not passed to addChild, so reset and onDestroy
     * reset it explicitly.
     */
    private val orderSongPlayDelegate by lazy {
        OrderSongPlayDelegate(fragment, contentView)
    }

    /**
     * Clears DialogQueue before releasing each dialog. Reading each lazy property creates any
     * dialog delegate that does not exist yet.
     */
    fun dismissAllDialogs() {
        DialogQueue.reset()
        setPriceDlgDelegate?.onRelease()
        definePriceDlgDelegate?.onRelease()
        deleteSongDlgDelegate?.onRelease()
        orderSongDlgDelegate?.onRelease()
        searchSongDlgDelegate?.onRelease()
        orderSongMainDelegate?.onRelease()
    }

    /**
     * Performs the same teardown as onDestroy, but without ending this delegate's lifecycle.
     */
    fun reset() {
        dismissAllDialogs()
        orderSongPlayDelegate.reset()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
        orderSongPlayDelegate.reset()
    }

    /**
     * A null entity leaves the main dialog's request type unchanged.
     */
    fun onSongSelected(entity: KuQunRoles?) {
        if (entity == null) return

        orderSongMainDelegate?.setRequestType(entity.role)
    }

    fun showMainDialog() {
        orderSongMainDelegate?.selectFirstTab()
    }

    fun toggleDialogs(show: Boolean) {
        if (show) {
            showMainDialog()
        } else {
            dismissAllDialogs()
        }
    }

    /**
     * The last two arguments are 1 and 0. The direct and play variants below pass fewer arguments,
     * so showOrderSongDialog uses its default values for the rest.
     */
    fun requestOrderSong(userId: Int, size: Int, index: Long, showDialog: Boolean) {
        orderSongMainDelegate?.showOrderSongDialog(userId, size, index, showDialog, 1, 0)
    }

    fun requestOrderSongDirect(userId: Int, size: Int, index: Long, showDialog: Boolean) {
        orderSongMainDelegate?.showOrderSongDialog(userId, size, index, showDialog, 0)
    }

    fun requestSongPlay(userId: Int, size: Int, index: Long, showDialog: Boolean) {
        orderSongMainDelegate?.showOrderSongDialog(userId, size, index, showDialog, 1)
    }

    /**
     * micCount is used both as the permission input to canOrderSong and as the first dialog
     * argument. For example, requestType 2 goes to requestOrderSong, while an unknown value such
     * as 5 falls back to the direct path, the same as 0.
     */
    fun dispatchOrderSong(
        micCount: Int,
        roomId: Int,
        priceInfo: Long,
        showDialog: Boolean,
        requestType: Int,
        sourceType: Int
    ) {
        val canOrder = canOrderSong(micCount)
        OrderSongConfig.isEnabled = canOrder
        when (requestType) {
            0 -> requestOrderSongDirect(micCount, roomId, priceInfo, showDialog)
            1 -> requestSongPlay(micCount, roomId, priceInfo, showDialog)
            2 -> requestOrderSong(micCount, roomId, priceInfo, showDialog)
            else -> requestOrderSongDirect(micCount, roomId, priceInfo, showDialog)
        }
        // Reported after the dialog request, with the source type sent as a string.
        OrderSongReporter.reportBoardShow(canOrder, sourceType.toString())
    }

    /**
     * Opens the order-song board for the signed-in user's role on [tab] (0 the order page, 1 the
     * queue; a non-admin has only the queue, at 0). [source] names the entry that opened it in the
     * board-show report.
     */
    fun showSongOrder(tab: Int, source: Int) {
        // The user's own role serves both as the permission input and as the first argument to the
        // dialog.
        val role = KuQunGroupMembersManager.getInstance().getSelfRoleType()
        val canOrder = canOrderSong(role)
        OrderSongConfig.isEnabled = canOrder
        val isAdmin = fragment.isRoomAdmin()
        // A non-admin is always sent to tab 0. For example, tab 1 with isAdmin false opens tab 0.
        orderSongMainDelegate?.showOrderSongDialog(role, 0, GroupStatusManager.getInstance().anchorId, isAdmin, if (isAdmin) tab else 0, 0)
        OrderSongReporter.reportBoardShow(canOrder, source.toString())
    }

    private fun setSearchSongState(count: Int) {
        searchSongDlgDelegate?.show(count)
    }

    fun updateOrderSongInfo(info: YsOrderSongInfo?, myOrderIndex: Long, fromHead: Boolean) {
        orderSongDlgDelegate?.show(info, myOrderIndex, fromHead)
    }

    /**
     * A null event or an unusable fragment means the search dialog is not shown.
     */
    fun onEventMainThread(event: SongCountEvent?) {
        if (isFragmentUnusable || event == null) return

        setSearchSongState(event.count)
    }

    fun onEventMainThread(event: SongStopEvent) {
        if (isFragmentUnusable) {
            return
        }
        orderSongMainDelegate?.onOrderSongStatusChanged()
    }

    fun onEventMainThread(event: SongCommandEvent) {
        if (isFragmentUnusable) return

        // The command selects a dialog: 1 opens delete, 2 opens the order info, 3 opens set price
        // and 4 opens define price with secondaryFlag. Any other value is ignored.
        when (event.command) {
            1 -> deleteSongDlgDelegate?.show()
            2 -> {
                // A missing timestamp is passed as myOrderIndex 0.
                if (event.timestamp != null) {
                    updateOrderSongInfo(event.songInfo, event.timestamp!!, event.primaryFlag)
                } else {
                    updateOrderSongInfo(event.songInfo, 0, event.primaryFlag)
                }
            }
            3 -> setPriceDlgDelegate?.show()
            4 -> definePriceDlgDelegate?.show(event.secondaryFlag)
            else -> {
            }
        }
    }

    fun onEventMainThread(event: SongRefreshEvent?) {
        if (isFragmentUnusable || event == null) return

        dismissAllDialogs()
    }

    /**
     * A snatch-mic event shows number as the snap-up price in the order dialog. Otherwise number
     * becomes the selected cost in the set-price dialog.
     */
    fun onEventMainThread(event: MicOrderEvent?) {
        event ?: return

        if (event.isSnatchMic) {
            orderSongDlgDelegate?.showSnapUpPrice(event.number)
        } else {
            setPriceDlgDelegate?.setSelectedCost(event.number)
        }
    }

    /**
     * Dismisses everything, with no check on whether the fragment is usable.
     */
    fun onEventMainThread(event: SongRemoveEvent) {
        dismissAllDialogs()
    }


    fun onEventMainThread(event: IntFlagEvent?) {
        event ?: return

        // Type 3 refreshes every dialog that is currently shown
        if (event.type == 3) {
            // Each dialog uses its own refresh call. The order dialog is reset rather than
            // re-themed.
            if (orderSongMainDelegate?.isVisible == true) {
                orderSongMainDelegate?.refreshView()
            }
            if (searchSongDlgDelegate?.isVisible == true) {
                searchSongDlgDelegate?.applyTheme()
            }
            if (orderSongDlgDelegate?.isVisible == true) {
                orderSongDlgDelegate?.reset()
            }
            if (deleteSongDlgDelegate?.isVisible == true) {
                deleteSongDlgDelegate?.refreshViews()
            }
            if (setPriceDlgDelegate?.isVisible == true) {
                setPriceDlgDelegate?.refreshTheme()
            }
            if (definePriceDlgDelegate?.isVisible == true) {
                definePriceDlgDelegate?.refreshTheme()
            }
        }
    }

    fun syncSongState() {
        orderSongPlayDelegate.syncSongState()
    }

    /**
     * While a channel is active, the answer depends only on whether the current user is live. In
     * live mode 3 it is true only if the user holds a seat. Otherwise the role check in KuQunRoles
     * decides, and only in that branch is sourceType used.
     */
    private fun canOrderSong(sourceType: Int): Boolean {
        if (YSChannelManager.isChannelActive()) {
            return YSChannelManager.isLiveFor(UserInfoHelper.getUserId())
        }
        val isMode3 = GroupStatusManager.getInstance().isLiveMode3
        return if (isMode3) {
            val members = KuQunGroupMembersManager.getInstance().getSeats()
            // A null seat list, null seats and seats with no member are passed over. The first
            // seat matching the current user's id returns true.
            members?.forEach {
                if (it?.member?.member_id == UserInfoHelper.getUserId()) {
                    return true
                }
            }
            false
        } else {
            KuQunRoles.canOrderSong(sourceType)
        }
    }

    /**
     * With no song playing, the order goes straight to playback. In live mode 3 a playing song
     * blocks the order with a toast. In other modes the user is asked to stop the current song,
     * and the order plays only after that stop succeeds.
     */
    fun onEventMainThread(event: OrderInfoEvent?) {
        event?.let {
            if (GroupStatusManager.getInstance().hasSongs()) {
                if (GroupStatusManager.getInstance().isLiveMode3) {
                    KuqunUtils.showToast("当前已有歌曲在演唱，请稍候")
                } else {
                    OrderSongHelper.showStopSongDialog(fragment, getSongRoomInfo(), object : OrderSongHelper.StopSongCallback {
                        override fun onSuccess() {
                            // The callback can arrive after the fragment is no longer usable, so
                            // it checks again before starting playback.
                            if (!isFragmentUnusable) {
                                orderSongPlayDelegate.onOrderSongInfo(it.entity)
                            }
                        }

                        override fun onError(msg: String?) {
                            if (!isFragmentUnusable) {
                                // An empty error message is replaced by the fixed failure text.
                                KuqunUtils.showToast(if (StringUtil.isEmpty(msg)) "结束演唱失败" else msg)
                            }
                        }
                    })
                }
            } else {
                orderSongPlayDelegate.onOrderSongInfo(it.entity)
            }
        }
    }

    /**
     * Returns null when the playback delegate has no current song.
     */
    fun getSongRoomInfo(): YsOrderSongRoomInfo? {
        return orderSongPlayDelegate?.getCurrentSong()
    }

    fun onEventMainThread(event: OrderRoomInfoEvent) {
        orderSongPlayDelegate?.handleNewSong(event.orderInfo)
    }

    /**
     * Playback state is updated first, and then the main dialog refreshes to match it.
     */
    fun updateSongState(entity: YsOrderSongStateUpdateEntity) {
        orderSongPlayDelegate?.onSongStateUpdate(entity)
        orderSongMainDelegate?.onOrderSongStatusChanged()
    }

    fun setSongMessage(msg: String) {
        orderSongPlayDelegate?.onSocketMessage(msg)
    }

    /**
     * Runs only when a current song exists. A missing hashKey becomes an empty string and a
     * missing songId becomes 0.
     */
    fun loadSongUrl() {
        orderSongPlayDelegate?.getCurrentSong()?.let { song ->
            orderSongPlayDelegate.setAccompanyMode(song.song?.hashKey ?: "", song.song?.songId?.toInt() ?: 0)
        }
    }

    fun flushOrderSongs() {
        orderSongPlayDelegate?.refreshHashInfo()
    }

    fun fetchSongUrl(song: YsOrderSongRoomInfo.Song?, callback: OrderSongPlayDelegate.SongPrivilegeCallback) {
        // Requires a song with a non-empty hashKey and a non-zero songId. If any of these is
        // missing, the callback is never invoked. songId is narrowed from Long to Int.
        if (song != null && !TextUtils.isEmpty(song.hashKey) && song.songId != 0L) {
            val hashkey = song.hashKey
            if (hashkey != null) {
                orderSongPlayDelegate?.requestBestHashPrivilege(hashkey, song.songId.toInt(), callback)
            }
        }
    }

    fun refreshMainDialog() {
        orderSongMainDelegate?.onOrderSongStatusChanged()
    }

    override fun getLogTag(): String {
        return "YsOrderSongMgrDelegate"
    }

    /**
     * Returning true turns on event-bus use, which the onEventMainThread handlers above rely on.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    companion object
}
