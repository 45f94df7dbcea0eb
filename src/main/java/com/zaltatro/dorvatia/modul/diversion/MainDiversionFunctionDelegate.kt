/*
 * Runs diversion actions passed in through a Bundle: a business key selects a DiversionHandler
 * from a small map, and that handler runs with the bundle's params. For BaseDiversionParams the
 * action may first require login. If the user is logged out, the action is parked as the single
 * pending action and the login dialog opens. The action is replayed when a UserStatusEvent
 * arrives, or dropped on a LuckyGiftEmptyEvent or on destroy. The replay repeats the final login
 * and account checks before the handler runs. Instances exist only while the diversion feature
 * flag is on.
 */
package com.zaltatro.dorvatia.modul.diversion

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.BaseDiversionParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.LoginHintToast
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.diversion.action.DiversionHandler
import com.zaltatro.dorvatia.modul.diversion.action.ImChatDiversionHandler
import com.zaltatro.dorvatia.modul.diversion.action.RecentVisitorDiversionHandler

class MainDiversionFunctionDelegate : Delegate {

    companion object {
        private const val TAG = "MainDiversionFunctionDelegate"
        private const val KEY_DO_DIVERSION_FUNCTION_BUSINESS = "key_do_diversion_function_business"
        private const val KEY_DO_DIVERSION_FUNCTION_PARAMS = "key_do_diversion_function_params"

        /**
         * Returns null when FAConstant.isDiversionKgJumpPageEnabled() is false, so callers must
         * handle a missing delegate. Otherwise each call builds a new instance.
         */
        @JvmStatic
        fun getInstance(activity: Activity?): MainDiversionFunctionDelegate? {
            return if (FAConstant.isDiversionKgJumpPageEnabled()) {
                MainDiversionFunctionDelegate(activity)
            } else null
        }
    }

    //高层传过来的。没有进行[登录]的 私信跳转事件
    private var pendingAction: PendingAction? = null
    /**
     * The map is built on first use. A business key not in it yields a null handler, and
     * processAction then does nothing.
     */
    private val actionMap: ArrayMap<String, DiversionHandler> by lazy {
        ArrayMap<String, DiversionHandler>().apply {
            this["openIMPage"] = ImChatDiversionHandler()
            this["openRecentVisitor"] = RecentVisitorDiversionHandler()
        }
    }

    constructor(activity: Activity?) : super(activity)


    override fun destroy() {
        super.destroy()

        // No parked action outlives the delegate.
        pendingAction = null
    }

    /**
     * 用户登录事件
     */
    override fun onEventMainThread(event: UserStatusEvent?) {
        // Any UserStatusEvent triggers the replay, not only a successful login. If the user is
        // still logged out, the replay's checkLoginFinally test can stop it.
        super.onEventMainThread(event)
        if (AppLog.isLoggable())
            AppLog.debug(TAG, "LoginEvent --- mToBeProcessedAction = $pendingAction")

        continueProcessAction()
    }

    /**
     * 用户登录取消事件
     */
    fun onEventMainThread(event: LuckyGiftEmptyEvent?) {
        if (AppLog.isLoggable())
            AppLog.debug(TAG, "LoginCancelEvent --- mToBeProcessedAction = $pendingAction")

        // Dropping the parked action leaves the next UserStatusEvent nothing to replay.
        pendingAction = null
    }

    fun handleBundle(bundle: Bundle?) {
        bundle?.run {
            val business = this.getString(KEY_DO_DIVERSION_FUNCTION_BUSINESS, "")
            if (AppLog.isLoggable())
                AppLog.debug(TAG, "handleBundle business = $business")
            if (TextUtils.isEmpty(business)) {
                return
            }
            // Blanking the business key and overwriting the params entry with null make the bundle
            // one-shot, so handling the same bundle again returns early.
            this.putString(KEY_DO_DIVERSION_FUNCTION_BUSINESS, "")
            val params = getSerializable(KEY_DO_DIVERSION_FUNCTION_PARAMS)
            putParcelable(KEY_DO_DIVERSION_FUNCTION_PARAMS, null)
            runCatching {
                val handler = actionMap[business]
                processAction(handler, params)
            }.onFailure {
                if (AppLog.isLoggable())
                    AppLog.debug(TAG, "handleBundle processAction error: ${it.message}")
            }
        }
    }

    /**
     * 私信产品逻辑
     */
    private fun processAction(action: DiversionHandler?, params: Any?) {
        action?.run {
            // Params of any other type, including null, skip all checks and go straight to handle.
            if (params is BaseDiversionParams) {
                //处理登录逻辑【一开始进入页面就未进行登录的情况】
                if (params.checkLogin) {
                    // checkLogin is cleared before the dialog opens, so replaying the same params
                    // after a UserStatusEvent does not open it again. From then on only
                    // checkLoginFinally stops a user who is still logged out.
                    params.checkLogin = false
                    if (!SessionState.isLoggedIn()) {
                        if (AppLog.isLoggable())
                            AppLog.debug(TAG, "processAction startLoginDialog")
                        storePendingAction(this, params)
                        AppFacade.startLoginDialog(context, 0)
                        return
                    }
                }

                //已经登录了，要进行最后一次登录态的检查。有可能是因为某些不可抗力【强退下线等),此时就不进行后续逻辑了
                if (params.checkLoginFinally && !SessionState.isLoggedIn()) {
                    return
                }

                //进行私信跳转时，传递进来的来源用户id和当前用户是不是同一个用户。有可能私信的时候是用户A，而后用户切换为B 所以此处进行检查
                if (params.checkAccount && params.diversionFromKugouId > 0 && params.diversionFromKugouId != SessionState.getUserId()) {
                    if (AppLog.isLoggable())
                        AppLog.debug(TAG, "processAction toastDifferentAccountsTips")
                    LoginHintToast.showLoginHint(context)
                    return
                }
            }
            handle(context, params)
        }
    }

    /**
     * Only one action is kept, and a newer one replaces any earlier action still waiting.
     */
    private fun storePendingAction(action: DiversionHandler, params: Any?) {
        pendingAction = PendingAction().apply {
            this.action = action
            this.params = params
        }
    }

    private fun continueProcessAction() {
        pendingAction?.run {
            // The field is cleared before the replay, so the action runs at most once, and an
            // action parked during the replay is kept.
            pendingAction = null
            runCatching {
                action?.run {
                    processAction(this, params)
                }
            }.onFailure {
                if (AppLog.isLoggable())
                    AppLog.debug(TAG, "continueProcessAction processAction error: ${it.message}")
            }
        }
    }

    private class PendingAction {
        var action: DiversionHandler? = null
        var params: Any? = null
    }
}
