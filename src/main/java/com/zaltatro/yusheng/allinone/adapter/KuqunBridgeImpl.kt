/*
 * Implements KuqunBridge for the group-chat module. It covers feature flags, login gating, the
 * account id, player state, icon loading, live-room entry, dialogs, request parameters and log
 * forwarding. Login gating is the one path with state: checkLogin registers a PendingLoginAction
 * on the event bus, starts the login page, and the action may run later from a main-thread bus
 * event. Many methods are stubs that return fixed values or do nothing.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import com.zaltatro.android.card.CardManager
import com.zaltatro.android.kuqun.app.main.LoginBroadcaster
import com.zaltatro.android.kuqun.app.main.YSMainActivity
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder
import com.zaltatro.android.kuqun.kuqunchat.KuQunTopMenuDelegate
import com.zaltatro.android.kuqun.player.KuqunPlayer2
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.musicfees.MusicFeesCallback
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.userinfo.entity.FriendEntity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.dynamicres.DynamicResManager
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.login.callback.DefaultLoginCallback
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory.DialogActionListener
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge
import com.zaltatro.yusheng.pr.util.LoginChecker
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import rx.functions.Action1

class KuqunBridgeImpl : KuqunBridge {

    /**
     * The answer comes from a FAConstant feature flag, whereas checkLogin asks LoginChecker.
     */
    override fun isLoggedIn(): Boolean = FAConstant.isYushengFaliveSlideMainEnabled()

    /**
     * Asks the session through LoginChecker. Without a login the login page opens and action waits
     * for the login-success event (UserStatusEvent code 257); a cancelled login drops it.
     */
    override fun checkLogin(context: Context?, action: Runnable?): Boolean {
        // Returning false means the user is logged in and the caller goes on, and action is not
        // run here. Returning true means the login flow was started instead.
        if (LoginChecker.isLoggedIn()) {
            return false
        }
        // The listener is registered before the login page starts, so it is in place before any
        // login can finish.
        action?.let { PendingLoginAction(it).await() }
        // A null context falls back to the application context for starting login.
        DorvatiaRouter.startLogin(context ?: AppContext.getContext())
        return true
    }

    /** Runs its action once, on the first login success after await; unregistered either way. */
    class PendingLoginAction(private val action: Runnable) {

        fun await() {
            // Registration is keyed by this class's loader and name, and it lasts until one of the
            // event handlers calls unregister2.
            BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
        }

        fun onEventMainThread(event: UserStatusEvent?) {
            // Events with any other code are ignored, and the listener stays registered and keeps
            // waiting for code 257.
            if (event == null || event.code != 257) {
                return
            }
            BusRegistry.unregister2(this)
            // The session is checked again, so a 257 event without a real login unregisters the
            // listener and drops the action.
            if (LoginChecker.isLoggedIn()) {
                action.run()
            }
        }

        /** Login cancelled: the action is dropped. */
        fun onEventMainThread(event: DefaultLoginCallback?) {
            // Unregisters without running the action, so a later login will not trigger it.
            BusRegistry.unregister2(this)
        }
    }

    override fun isVip(): Boolean = FAConstant.isVipEnabled()

    /**
     * The account (kugou) id of the session; 0 when signed out.
     */
    override fun userId(): Long = GlobalUser.getKugouId()

    override fun setEnabled(enabled: Boolean) {
        // Enabled maps to state 1 and disabled to state 2; the second argument is always false.
        PlayerCommander.setState(if (enabled) 1 else 2, false)
    }

    /**
     * Every feature code is reported as unsupported.
     */
    override fun isSupported(featureCode: Int): Boolean = false

    override fun logout(msg: String) {}

    override fun refresh() {}

    override fun bindActivity(activity: Activity, callback: AdapterMarker) {}

    /**
     * Unlike IconProviderImpl, this does not check the dynamic-resource flag before loading.
     */
    override fun loadIcon(ctx: Context, path: String?): Drawable? =
        DynamicResManager.getInstance(ctx).getDrawable(path)

    override fun fetchMusicFee(wrapper: KGMusicFavWrapper, initiator: Initiator,
                               musicFeesDelegate: MusicFeesCallback, next: Action1<String>): Subscription =
        Observable.just("").subscribe()

    override fun fetchMemberFee(wrapper: KuqunMusicHolder, initiator: Initiator,
                                musicFeesDelegate: MusicFeesCallback, next: Action1<String>): Subscription =
        Observable.just("").subscribe()

    override fun findFriend(memberId: String, groupType: Int): FriendEntity? = null

    override fun openLiveRoom(list: ILiveRoomListEntity, position: Int, ctx: Context) {
        // Enters the room with animation suppressed and a fixed source. The second isSwitchEvent
        // argument depends on position: position 1 gives true, and 0 or 2 gives false.
        FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(list)
            .setForbAnim(true)
            .setFAKeySource(Source.KAN_SWITCH_SCREEN)
            .setKuqunSlideToFx(true)
            .isSwitchEvent(true, position == 1)
            .slideUpDownSwitchEvent(true, 1)
            .enter(ctx)
    }

    override fun enterActivity(context: Activity?) {
        // Login-state broadcasts are turned off and CardManager is released before finishing is
        // posted to the UI thread.
        LoginBroadcaster.getInstance().setBroadcastEnabled(false)
        CardManager.getInstance().release()
        // A null activity still gets the broadcast and card cleanup above, with nothing to finish.
        context?.let {
            it.runOnUiThread {
                // Only a YSMainActivity is finished; any other activity stays open, although the
                // cleanup has already happened.
                if (context is YSMainActivity) {
                    context.finish()
                }
            }
        }
    }

    override fun attachPage(absFrameworkFragment: BaseFragment) {
    }

    override fun handleIntent(intent: Intent, manager: KuqunPlayer2) {
    }

    /**
     * OK and cancel from DialogUtils map to onPositive and onNegative. A null listener drops
     * both clicks.
     */
    override fun showDialog(context: Context?, title: CharSequence?,
                            message: CharSequence?, confirmText: CharSequence?,
                            listener: DialogActionListener?): Dialog? =
        DialogUtils.showConfirmDialog(context, title, message, confirmText, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface) { listener?.onPositive(dialog) }
            override fun onCancelClick(dialog: DialogInterface) { listener?.onNegative(dialog) }
        })

    override fun setListener(topMenuDelegate: KuQunTopMenuDelegate) {
        // Ignores the delegate and shows a feature-not-supported toast.
        AppContext.showToast("暂不支持该功能")
    }

    override fun attachTimestamp(params: JSONObject?, timestamp: Long): JSONObject? =
        StandardParams.putStandardParamsWithRid(params, timestamp)

    override fun saveValue(key: String?, value: String?) {
        // saveValue writes at info level. The three value methods differ only in their ErrorLogger
        // threshold: info needs a level above 2, error above 1 and debug above 3.
        if (com.zaltatro.dorvatia.allinone.common.log.AppLogger.getLevel() > 2) {
            com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger.info(key, value)
        }
        // The AppLogger line is written at every level, tagged KuqunLog.
        com.zaltatro.dorvatia.allinone.common.log.AppLogger.info("KuqunLog", key, value)
    }

    override fun removeValue(key: String?, value: String?) {
        // removeValue logs at error level and removes nothing. ErrorLogger also gets the entry
        // when the level is 2 or higher.
        if (com.zaltatro.dorvatia.allinone.common.log.AppLogger.getLevel() > 1) {
            com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger.error(key, value)
        }
        com.zaltatro.dorvatia.allinone.common.log.AppLogger.error("KuqunLog", key, value)
    }

    override fun updateValue(key: String?, value: String?) {
        // updateValue logs at debug level and stores nothing. ErrorLogger also gets the entry only
        // when the level is above 3.
        if (com.zaltatro.dorvatia.allinone.common.log.AppLogger.getLevel() > 3) {
            com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger.debug(key, value)
        }
        com.zaltatro.dorvatia.allinone.common.log.AppLogger.debug("KuqunLog", key, value)
    }
}
