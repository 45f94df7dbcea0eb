/*
 * Logs the user into the chat of the group that GroupStatusManager currently holds, runs follow-up
 * work on success, and turns failures into toasts plus a delayed message refresh. requestEnterRoom
 * does the network login on an IO thread, where it updates the login flags and calls the listener,
 * then hands the result to handleLoginResult on the main thread. lastEnterTime, loginSucceeded,
 * pendingRefresh and requesting are shared between these steps, the IO thread and the public
 * setters. enterRoomIfStale and connectRoomSocket both read or reset lastEnterTime, which
 * throttles repeated logins.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.zaltatro.android.common.activity.AbsBaseActivity
import com.zaltatro.android.kuqun.KuqunChatEntry
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunStatData
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil
import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLoginChatProtocol
import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLogoutChatProtocol
import com.zaltatro.android.kuqun.login.LoginFxManager
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.player.helper.YSEnterRoomTracker
import com.zaltatro.android.kuqun.socket.socket.SocketSessionId
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog

import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Runs the chat login for the group in GroupStatusManager, keeps the login flags, and turns a
 * failed login into a toast plus a delayed message refresh.
 */
class KuQunRoomLoginHelper(
    val fragment: KuQunChatFragment,
    val listener: EnterRoomListener,
) {
    interface EnterRoomListener {
        /**
         * Called on the IO thread, before the main-thread handling. It is skipped when the group
         * changed while the request was running. result may be null.
         */
        fun onLoginResult(
            isYSLogin: Boolean,
            isFromFollow: Boolean,
            result: MemberLoginChatProtocol.LoginChatResult?,
        )
    }

    /**
     * Time in milliseconds of the last successful login or socket connect. At 0, the first
     * enterRoomIfStale call always logs in.
     */
    private var lastEnterTime: Long = 0

    /**
     * Volatile because the IO-thread login writes it and other threads read it.
     */
    @Volatile
    private var loginSucceeded: Boolean = false
    private var pendingRefresh: Boolean = false
    /**
     * Guard used by both reportEnterRoom and connectRoomSocket. Only requestEnterRoom or
     * setRequesting clears it again.
     */
    private var requesting: Boolean = false
    /**
     * Read once when the helper is built, so later changes to the interval are not picked up.
     */
    private var refreshIntervalMs: Long = KuqunUtils.getRefreshIntervalMs()

    fun isLoginSucceeded(): Boolean = loginSucceeded

    fun setLoginSucceeded(value: Boolean) {
        this.loginSucceeded = value
    }

    fun isPendingRefresh(): Boolean = pendingRefresh

    fun setPendingRefresh(value: Boolean) {
        this.pendingRefresh = value
    }

    fun setRequesting(value: Boolean) {
        this.requesting = value
    }

    fun setLastEnterTime(value: Long) {
        this.lastEnterTime = value
    }

    /**
     * isYSLogin selects the member login that carries the room type, plus its stat reporting,
     * state saving and retry scheduling. Otherwise it sends the plain loginChat.
     */
    fun requestEnterRoom(isYSLogin: Boolean, isFromFollow: Boolean, from: Int) {
        // Clears the guard so a later reportEnterRoom or connectRoomSocket can run again.
        requesting = false
        // Captured on the calling thread before the work moves to IO, and only for the YS path
        // that reports stats from it.
        val fragArguments = if (isYSLogin) fragment.arguments else null
        if (isYSLogin) {
            // Cleared so that no flag from a previous group's login survives while the new request
            // is in flight.
            loginSucceeded = false
            pendingRefresh = false
        }
        Observable.just(null as Void?)
            .subscribeOn(Schedulers.io())
            .map {
                val groupId = getGroupId()
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("zegostart", "callLoginChat，登录groupID:$groupId")
                }
                val protocol = MemberLoginChatProtocol()
                val result: MemberLoginChatProtocol.LoginChatResult?
                if (isYSLogin) {
                    result = protocol.loginChatForMember(
                        groupId,
                        KuqunChatEntry.convertRoomType(
                            fragment.roomType,
                        ),
                        0L,
                        from,
                    )
                } else {
                    result = protocol.loginChat(groupId, from)
                }
                // Reports the stat for the returned result, whether it is a success, a failure or
                // null.
                if (isYSLogin) {
                    fragArguments?.let {
                        KuqunStatData.reportJsonWithAction(
                            it.getString("ys_click_task_cache"),
                            result,
                        )
                    }
                }
                // 请求期间群已切换，结果作废
                if (groupId != getGroupId()) {
                    // Returns a marker result with unused set. It skips the listener and every
                    // flag update, and handleLoginResult drops it.
                    return@map MemberLoginChatProtocol.LoginChatResult().apply {
                        unused = true
                    }
                }
                listener.onLoginResult(
                    isYSLogin,
                    isFromFollow,
                    result,
                )
                // Success means a non-null result with status 1. Anything else, including null,
                // counts as failure.
                if (result != null && result.status == 1) {
                    lastEnterTime = System.currentTimeMillis()
                    loginSucceeded = true
                    if (isYSLogin) {
                        saveGroupState(result)
                        scheduleEnterRetry(result)
                    }
                } else {
                    if (isYSLogin) {
                        YSEnterRoomTracker.trackPosition("2")
                    }
                }
                result
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleLoginResult(isYSLogin, it)
            }
    }

    /**
     * Example: with a 30000 ms interval and a last entry 31000 ms ago, a plain (non-YS) login is
     * sent. At 29000 ms nothing happens.
     */
    fun enterRoomIfStale(from: Int) {
        val current = System.currentTimeMillis()
        if (current - lastEnterTime >= refreshIntervalMs) {
            requestEnterRoom(false, false, from)
        }
    }

    /**
     * Synchronized together with the requesting flag, so concurrent calls trigger only one data
     * refresh until the flag is cleared.
     */
    @Synchronized
    fun reportEnterRoom() {
        if (!requesting) {
            requesting = true
            KuqunMsgUtil.refreshKuqunData(getGroupId(), fragment.hasEnteredRoom())
        }
    }

    private fun getGroupId(): Int = GroupStatusManager.getInstance().getGroupId()

    /**
     * Stamping lastEnterTime first makes enterRoomIfStale wait a full interval after a socket
     * connect.
     */
    fun connectRoomSocket() {
        lastEnterTime =
            System.currentTimeMillis()
        if (!requesting) {
            requesting = true
            // The logout and the volume bundle run off the main thread, and only when no other
            // request holds the guard.
            BackgroundExecutor.getInstance().post {
                val memberLogoutChatProtocol =
                    MemberLogoutChatProtocol()
                memberLogoutChatProtocol.logout(fragment.getOnlineCount(), 0L)
                PlayerCommander.sendVolumeBundle()
            }
        }

        // The stored socket session id is dropped before the server run or switch, so a new one is
        // used.
        SocketSessionId.clearSocksId()
        val fxManager =
            LoginFxManager()
        // The first callback does nothing. The second resets the chat and shows a network-failure
        // toast.
        fxManager.runOrSwitchServer(
            EmptyRunnable, {
                fragment.resetChat()

                KuqunChatBaseFragment.showGlobalToast("网络失败，请稍后重试")
            },
            false,
        )
    }

    /**
     * 更新角色与自己的名字
     */
    private fun saveGroupState(result: MemberLoginChatProtocol.LoginChatResult) {
        // Skipped for logged-out users. Otherwise it reuses the cached role info or creates one
        // for the current user, then overwrites only its role with the server's role.
        if (!UserInfoHelper.isLoggedIn()) {
            return
        }
        var roles = KuQunGroupMembersManager.getInstance().getRoleInfo()
        if (roles == null) {
            roles = KuQunRoles()
            roles.memberId = UserInfoHelper.getUserId()
            roles.nickName = KuQunMemberHelper.getSelfDisplayName()
        }
        roles.role = result.role
        KuQunGroupMembersManager.getInstance().setRoleInfo(roles)
    }

    private fun scheduleEnterRetry(result: MemberLoginChatProtocol.LoginChatResult) {
        if (!UserInfoHelper.isLoggedIn()) {
            return
        }
        // Members who are not auto-started, and privileged roles, get an immediate member refresh.
        // So do members already known from the server rather than created locally. Everyone else
        // is refreshed after ENTER_ROOM_RETRY_DELAY (500 ms).
        if (!fragment.autoStart || KuQunRoles.isPrivilegedRole(result.role)) {
            enterRoomAfter(0)
            return
        }
        val member = KuQunMemberHelper.getMember(UserInfoHelper.getUserId())
        if (member != null && !member.isCreateFromLocal()) {
            //已经存在成员时，直接正常使用,不需要再次返回检测
            enterRoomAfter(0)
        } else {
            enterRoomAfter(ENTER_ROOM_RETRY_DELAY)
        }
    }

    private fun enterRoomAfter(startTime: Long) {
        // Only an immediate refresh marks pendingRefresh. The 500 ms retry leaves it unchanged.
        if (startTime == 0L) {
            pendingRefresh = true
        }
        fragment.scheduleMemberRefresh(startTime)
    }

    private fun handleLoginResult(isYSLogin: Boolean, result: MemberLoginChatProtocol.LoginChatResult?) {
        // Drops results made stale by a group switch. A null result falls through to the failure
        // handling.
        if (null != result && result.unused) {
            return
        }
        val lifecycle = fragment.lifecycle
        // isAtLeast(INITIALIZED) is false only in DESTROYED, so this stops UI work on a destroyed
        // fragment.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "YSLoginRoomHelper",
                    "run --- state:" + fragment.lifecycle.currentState,
                )
            }
            return
        }
        if (isYSLogin) {
            fragment.resetChat()
        }
        // The success path returns early and never schedules the delayed message refresh.
        if (result != null && result.status == 1) {
            val manager = KuQunGroupMembersManager.getInstance()
            if (manager.getRoleInfo() != null) {
                fragment.refreshOfficialChannel(result.isFollowed)
            }
            if (!KuQunGroupMembersManager.getInstance().isLinkActive() && fragment.fullScreen) {
                fragment.createMiniProgramDelegate()
            }
            return
        }
        var message = "网络错误，请重新进房"
        if (result == null) {
            KuqunChatBaseFragment.showGlobalToast(message)
        } else {
            // Error 3034 opens the group detail page when the fragment is alive, passing
            // "from_where" from its arguments, or -1 without arguments. On a dead fragment it
            // shows a toast instead.
            if (result.errcode == 3034) {
                val baseFragment = if (fragment.isAlive) fragment else null
                if (baseFragment != null) {
                    val args = fragment.arguments
                    val whereFrom = if (args != null) args.getInt("from_where") else -1
                    KuqunChatEntry.openGroupDetail(
                        baseFragment,
                        baseFragment.activity as AbsBaseActivity,
                        getGroupId(),
                        whereFrom,
                    )
                } else {
                    KuqunChatBaseFragment.showGlobalToast("抱歉，主播不允许游客进入该群")
                }
            } else {
                if (result.errcode == 3012) {
                    KuqunChatBaseFragment.showGlobalToast(fragment.resources.getString(KuqunResources.StringRes.kuqun_login_error_3012))
                } else {
                    if (result.errcode == 3011) {
                        KuqunChatBaseFragment.showGlobalToast("直播间状态异常")
                    } else {
                        // Relogin errors show the server's error text when it is non-empty. All
                        // other codes keep the default message.
                        if (result.needsRelogin()) {
                            if (!TextUtils.isEmpty(result.error)) {
                                message = result.error
                            }
                            KuqunChatBaseFragment.showGlobalToast(message)
                        } else {
                            KuqunChatBaseFragment.showGlobalToast(message)
                        }
                    }
                }
            }
        }
        // Every failure branch ends here, including null results and the 3034 page opening.
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        fragment.delayRefreshMessage(1500L)
    }

    /**
     * No-op Runnable passed as the first callback of runOrSwitchServer.
     */
    object EmptyRunnable : Runnable {
        override fun run() {
        }
    }

    companion object {
        private const val ENTER_ROOM_RETRY_DELAY = 500L
    }
}
