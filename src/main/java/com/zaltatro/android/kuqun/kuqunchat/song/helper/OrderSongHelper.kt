/*
 * Coordinates ending the current user's song in the chat room. checkStopSong either succeeds at
 * once, shows a toast, or opens a confirm dialog. Confirming calls sendStopSongRequest, which
 * calls the finish API and reports back through StopSongCallback. The shared orderPending flag
 * keeps a second finish request from starting while one is in flight. The helper also builds tip
 * and "time ago" text and reports whether the user is on the mic.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongActionEvent
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import de.greenrobot.event.EventBus

/**
 * 点歌功能辅助类
 */
object OrderSongHelper {
    /** 防止重复发送「结束演唱」请求  */
    var orderPending = false

    /**
     * onSuccess means the caller may go on, either because nothing had to be stopped or because
     * the finish request succeeded; onError carries the server message or an empty string.
     */
    interface StopSongCallback {
        fun onSuccess()
        fun onError(message: String?)
    }

    /**
     * 点歌被屏蔽的场景下，点歌按钮的提示文案
     */
    @JvmStatic
    val orderBlockedTip: String
        get() {
            // Admins who hold a member slot in the heartbeat state get the host-seat tip; everyone
            // else gets the no-host-on-mic tip.
            val isGroupAdminRole = HeartBeatManager.isGroupAdminRole
            val state = HeartBeatManager.state
            val member = state?.getMember()
            return if (isGroupAdminRole && member != null) {
                "\u8be5\u6a21\u5f0f\u4e0b\uff0c\u4e3b\u6301\u9ea6\u4f4d\u65e0\u6cd5\u70b9\u6b4c" /* 该模式下，主持麦位无法点歌 */
            } else {
                "\u9ea6\u4e0a\u6682\u65e0\u4e3b\u64ad\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff5e" /* 麦上暂无主播，请稍后再试～ */
            }
        }

    /**
     * 格式化時間
     *
     * @param remindTime 距离显示时间，单位：秒
     */
    @JvmStatic
    fun formatTimeAgo(remindTime: Long?): String {
        // A null timestamp gives an empty string rather than an error.
        if (remindTime == null) {
            return ""
        }

        // remindTime must be in seconds to match this clock; e.g. a diff of 125 gives "2分钟前"
        // through integer division by 60.
        val time = SystemUtils.getCurrentTimeSeconds()
        // 差值
        val diff = time - remindTime
        // Future timestamps and gaps of one day or more both give an empty string.
        if (diff < 0) {
            return ""
        } else if (diff < 60) {
            return "${diff}\u79d2\u524d" /* 秒前 */
        } else if (diff < 60 * 60) {
            return "${diff / 60}\u5206\u949f\u524d" /* 分钟前 */
        } else if (diff < 60 * 60 * 24) {
            return "${diff / (60 * 60)}\u5c0f\u65f6\u524d" /* 小时前 */
        }
        return ""
    }

    /**
     * 当前用户是否在麦上
     */
    val isSelfOnMic: Boolean
        get() {
            // Outside live mode 3 this always answers false, even if the user's id appears in the
            // member list.
            if (GroupStatusManager.getInstance().isLiveMode3) {
                val members = KuQunGroupMembersManager.getInstance().getAllMembers()
                if (members != null) {
                    for (member in members) {
                        if (member != null) {
                            val user = member
                            // A member counts as self when its member id equals the logged-in user
                            // id.
                            if (user != null && user.getMember_id() == UserInfoHelper.getUserId()) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

    /**
     * 检查「结束演唱」
     */
    fun checkStopSong(fragment: KuQunChatFragment, callback: StopSongCallback?) {
        // With the switch off, the caller goes on at once and any pending flag is cleared.
        if (!OrderSongConfig.isConfigEnabled) {
            // 配置开关，默认开启
            orderPending = false
            callback?.onSuccess()
            return
        }

        //没人在唱歌
        if (!GroupStatusManager.getInstance().hasSongs()) {
            orderPending = false
            callback?.onSuccess()
            return
        }

        // The delegate may be absent; a null roomInfo then leads to the "nobody singing" branch
        // below.
        val roomInfo = fragment.orderSongDelegate?.getSongRoomInfo()

        val toStar = roomInfo?.toStar

        // With no singer recorded, the caller may go on.
        if (toStar == null) {
            //没人在唱歌
            callback?.onSuccess()
            orderPending = false
            return
        }
        // Only the current singer gets the dialog. When someone else is singing, a toast is shown
        // and the callback is not called, so the caller's action stays blocked.
        if (toStar.kugouId == UserInfoHelper.getUserId()) {
            // 自己正在演唱
            showStopSongDialog(fragment, roomInfo, callback)
        } else {
            // 他人正在演唱
            KuqunUtils.showToast("\u5f53\u524d\u5df2\u6709\u6b4c\u66f2\u5728\u6f14\u5531\uff0c\u8bf7\u7a0d\u5019") /* 当前已有歌曲在演唱，请稍候 */
        }
    }

    /** 打开「结束演唱」弹窗  */
    fun showStopSongDialog(fragment: KuQunChatFragment?, roomInfo: YsOrderSongRoomInfo?, callback: StopSongCallback?) {
        // Missing inputs are treated as nothing to stop, so the caller goes on and the pending
        // flag is cleared.
        if (fragment == null || roomInfo == null) {
            orderPending = false
            callback?.onSuccess()
            return
        }
        val dialog = CenteredPopDialog(fragment.getHostActivity())
        dialog.setIcon(false, KuqunResources.DrawableRes.stopSongIcon)
        dialog.setCancelable(false)
        dialog.setShowCloseButton(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setButtonMode(2)
        dialog.setMessage("\u786e\u8ba4\u7ed3\u675f\u6f14\u5531\u5f53\u524d\u6b4c\u66f2\uff1f") /* 确认结束演唱当前歌曲？ */
        dialog.setNegativeText("\u53d6\u6d88") /* 取消 */
        dialog.setPositiveText("\u786e\u8ba4") /* 确认 */
        // The listener keeps the fragment, room info and callback so that the confirm click can
        // send the request.
        dialog.setActionListener(StopSongDialogListener(fragment, roomInfo, callback))
        dialog.show()
    }

    /**
     * Only the positive button does anything. Cancelling or picking an item never calls the
     * callback.
     */
    class StopSongDialogListener(
        private val fragment: KuQunChatFragment,
        private val roomInfo: YsOrderSongRoomInfo,
        private val callback: StopSongCallback?
    ) : DialogActionListener {
        override fun onPositiveClick() {
            OrderSongHelper.sendStopSongRequest(fragment, roomInfo, callback)
        }

        override fun onItemClick(optionRow: DialogItem) {
        }

        override fun onNegativeClick() {
        }
    }

    /**
     * 发送「结束演唱」请求
     */
    fun sendStopSongRequest(fragment: KuQunChatFragment?, roomInfo: YsOrderSongRoomInfo?, callback: StopSongCallback?) {
        // A request already in flight makes this call a silent no-op that never calls the
        // callback.
        if (orderPending) {
            return
        }
        // The flag is set before the network call and cleared only in onFinish.
        orderPending = true
        roomInfo?.run {
            OrderSongApi.finishOrder(
                GroupStatusManager.getInstance().teamId, // 群ID
                song?.songOrderId ?: 0, // 点歌ID
                1, // 结束状态
                song?.sessionId ?: 0,
                object : NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>() {
                    override fun onSuccess(data: SimpleBooleanEntity?) {
                        // Other listeners are told the song ended before the caller's callback
                        // runs.
                        EventBus.getDefault().post(SongActionEvent(3, false, null))
                        // 延迟 500ms 回调成功
                        fragment?.listHandler?.postDelayed({ callback?.onSuccess() }, 500)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        callback?.onError(errorMessage)
                    }

                    override fun onNetworkError() {
                        // Network failures reach the caller as an empty message, unlike server
                        // failures, which pass the server's text.
                        callback?.onError("")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Clearing the flag here lets a later stop request go through.
                        orderPending = false
                    }
                },
                fragment?.activity?.javaClass
            )
        }
    }
}
