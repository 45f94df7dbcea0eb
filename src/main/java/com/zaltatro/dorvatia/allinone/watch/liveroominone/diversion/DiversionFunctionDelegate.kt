/*
 * Reads a requested diversion function name and its parameters from a Bundle, which is either the
 * activity's intent extras or a live-room message. It looks up a DiversionDispatcher for that name
 * and dispatches it with the media host. Before dispatching, processAction runs the checks set on
 * BaseDiversionParams. An action that needs portrait mode or a login is stored in pendingAction
 * while the screen is rotated or the login dialog is shown. Returning to portrait or a user status
 * event resumes the stored action 200 ms later on a shared main-thread Handler, which handleBundle
 * and destroy clear of queued work.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message.DiversionDispatcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message.ImChatDispatcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message.MomentsPageDispatcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomExitEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

class DiversionFunctionDelegate(activity: Activity?, liveRoom: LiveRoomHost) :
    ResettableMediaDelegate(activity, liveRoom) {

    /**
     * Only two names have dispatchers; any other name, including BUSINESS_OPEN_RECENT_VISITOR,
     * maps to null, and processAction then does nothing.
     */
    private val mActionMap by lazy {
        ArrayMap<String, DiversionDispatcher>().apply {
            put(DiversionFunctionBusiness.BUSINESS_OPEN_STAR_INFO, MomentsPageDispatcher())
            put(DiversionFunctionBusiness.BUSINESS_OPEN_IM_PAGE, ImChatDispatcher())
        }
    }

    /**
     * At most one action waits at a time; a later hold replaces an earlier one.
     */
    private var pendingAction: ActionHolder? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Dropping the pending action and every queued callback keeps delayed handleBundle or
     * processAction runs from firing after destroy.
     */
    override fun destroy() {
        super.destroy()
        pendingAction = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A room exit event re-reads the activity's intent extras, so a function still left there is
     * run now.
     */
    fun onEventMainThread(event: RoomExitEvent?) {
        if (isActivityUnavailable()) return
        if (event == null) {
            return
        }
        tryHandleFunction()
    }

    /**
     * Discards any waiting action, so a later login or rotation resumes nothing.
     */
    fun onEventMainThread(event: LuckyGiftEmptyEvent?) {
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "LoginCancelEvent --- mToBeProcessedAction = $pendingAction")
        }
        pendingAction = null
    }

    /**
     * Fires on every user status event, not only on login; if the user is still logged out, the
     * resumed action stops at the checkLoginFinally test.
     */
    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "LoginEvent --- mToBeProcessedAction = $pendingAction")
        }
        continueProcessAction()
    }

    /**
     * Once the room data is initialised, the intent extras are checked for a requested function.
     */
    override fun markInitDataed() {
        super.markInitDataed()
        tryHandleFunction()
    }

    override fun onStateChanged(isLand: Boolean) {
        super.onStateChanged(isLand)
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "onOrientationChanged isLand = $isLand, isHorizontalScreen = ${LiveRoomInOneStaticCache.isHorizontalScreen()}")
        }
        // Landscape changes are ignored; only a switch back to portrait resumes an action held for
        // orientation.
        if (isLand) return
        continueProcessAction()
    }

    override fun onDestroy2() {

    }

    /**
     * Catches any Throwable from reading the intent extras or handling them, so event callbacks
     * are not broken by it.
     */
    fun tryHandleFunction() {
        try {
            handleFunction()
        } catch (e1: Throwable) {
            e1.printStackTrace()
        }
    }

    private fun handleFunction() {
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "handleFunction ----")
        }
        val bundle = activity?.intent?.extras
        handleBundle(bundle)
    }

    fun handleLiveRoomMessage(bundle: Bundle?) {
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "handleLiveRoomMsg ---")
        }
        // Waits 2000 ms in landscape and 200 ms in portrait before handling; for example, a
        // message arriving while horizontal is processed two seconds later.
        val delay = if (LiveRoomInOneStaticCache.isHorizontalScreen()) 2000L else 200L
        mainHandler.postDelayed({
            handleBundle(bundle)
        }, delay)
    }

    fun handleBundle(bundle: Bundle?) {
        if (bundle == null) return
        if (!FAConstant.isDiversionKgJumpPageEnabled()) {
            return
        }
        // Cancels every queued callback, including an earlier delayed message and a resume posted
        // by continueProcessAction, so only this bundle is handled.
        mainHandler.removeCallbacksAndMessages(null)
        val function = bundle.getString("KEY_DIVERSION_LIVE_ROOM_FUNCTION")
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "handleBundle function = $function")
        }
        if (function.isNullOrEmpty()) {
            return
        }
        // Blanking the function key and nulling the params key marks the bundle as consumed, so a
        // later handleFunction on the same intent extras returns at the empty check.
        bundle.putString("KEY_DIVERSION_LIVE_ROOM_FUNCTION", "")
        val params = bundle.getSerializable("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS")
        bundle.putParcelable("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS", null)
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "handleBundle params = $params")
        }
        runCatching {
            // An unknown function name gives a null dispatcher, which processAction ignores;
            // exceptions thrown while dispatching are only logged.
            processAction(mActionMap[function], params)
        }.onFailure {
            if (AppLog.isLoggable()) {
                AppLog.d("LiveRoomDiversionFunctionDelegate", "handleBundle processAction error: ${it.message}")
            }
        }
    }

    /**
     * Returns without effect when there is no dispatcher or the activity is unavailable.
     * Parameters that are not BaseDiversionParams skip every check and are dispatched directly.
     */
    private fun processAction(action: DiversionDispatcher?, params: Any?) {
        if (action == null || isActivityUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "processAction isLogin = ${GlobalUser.isLogin()}, isHorizontalScreen = ${LiveRoomInOneStaticCache.isHorizontalScreen()}")
        }
        var paramsForCheck = params
        if (paramsForCheck is BaseDiversionParams) {
            val checkPortrait = paramsForCheck.checkPortrait
            // The flag is cleared before testing, so when the held action is resumed with the same
            // params object it does not ask for portrait again.
            paramsForCheck.checkPortrait = false
            if (checkPortrait && LiveRoomInOneStaticCache.isHorizontalScreen()) {
                if (AppLog.isLoggable()) {
                    AppLog.d("LiveRoomDiversionFunctionDelegate", "processAction MESSAGE_SWITCH_SCREEN_ORIENTATION")
                }
                // 横屏时先暂存，切回竖屏后继续处理
                holdAction(action, paramsForCheck)
                // Forwards message code 12000, after storing the action, so onStateChanged(false)
                // can resume it once the orientation changes.
                forwardMessage(
                    createMessageWithObj(
                        12000,
                        0,
                        0,
                        false
                    )
                )
                return
            }
            val checkLogin = paramsForCheck.checkLogin
            // Cleared for the same reason as checkPortrait: the resumed call must not open the
            // login dialog a second time.
            paramsForCheck.checkLogin = false
            if (checkLogin && !GlobalUser.isLogin()) {
                // 未登录时先暂存，登录后继续处理
                holdAction(action, paramsForCheck)
                AppFacade.startLoginDialog(context, 0)
                return
            }
            // Not cleared, so a resumed action whose user is still logged out stops here without
            // showing anything.
            if (paramsForCheck.checkLoginFinally && !GlobalUser.isLogin()) {
                return
            }
            // A source id of 0 or less skips the account test; for example, source 42 with
            // logged-in id 7 shows the hint and stops, while source 42 with id 42 dispatches.
            if (paramsForCheck.checkAccount && paramsForCheck.diversionFromKugouId > 0 && paramsForCheck.diversionFromKugouId != GlobalUser.getKugouId()) {
                LoginHintToast.showLoginHint(context)
                return
            }
        }
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "processAction process action = $action")
        }
        action.dispatch(media, paramsForCheck)
    }

    private fun holdAction(action: DiversionDispatcher?, params: Any?) {
        if (AppLog.isLoggable()) {
            AppLog.d("LiveRoomDiversionFunctionDelegate", "holdToBeProcessedAction")
        }
        // The same params object is stored, keeping the flags already cleared above.
        pendingAction = ActionHolder().apply {
            this.action = action
            this.params = params
        }
    }

    private fun continueProcessAction() {
        val actionHolder = pendingAction
        // The holder is taken and cleared before posting, so a login event and a rotation arriving
        // together resume the action only once.
        pendingAction = null
        if (actionHolder == null || actionHolder.action == null) {
            if (AppLog.isLoggable()) {
                AppLog.d("LiveRoomDiversionFunctionDelegate", "continueProcessAction actionHolder == null")
            }
            return
        }
        // The resumed action goes back through every check in processAction after 200 ms; a
        // handleBundle in the meantime cancels it.
        mainHandler.postDelayed({
            runCatching {
                processAction(actionHolder.action, actionHolder.params)
            }.onFailure {
                if (AppLog.isLoggable()) {
                    AppLog.d(
                        "LiveRoomDiversionFunctionDelegate",
                        "continueProcessAction processAction error: ${it.message}"
                    )
                }
            }
        }, 200L)
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity?, liveRoom: LiveRoomHost): DiversionFunctionDelegate? {
            if (!FAConstant.isDiversionKgJumpPageEnabled()) {
                return null
            }
            return DiversionFunctionDelegate(activity, liveRoom)
        }
    }

    /**
     * Pairs a dispatcher with the params it was held with, for continueProcessAction.
     */
    private class ActionHolder {
        var action: DiversionDispatcher? = null
        var params: Any? = null
    }
}
