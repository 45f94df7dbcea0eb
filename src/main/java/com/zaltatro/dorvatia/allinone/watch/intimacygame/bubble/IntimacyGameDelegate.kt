/*
 * Drives a tips bubble in a live room from two sources: the HTTP request started by requestNotice,
 * and socket messages with command 6010001. Both paths pick or build a SingleNotice and pass it to
 * showNoticePopup. That method applies the login, cache, lucky-gift and BubbleHelper checks, then
 * posts a BgCallbackEvent carrying a tip anchored to noticeView. The socket listener is registered
 * on each onTimeTick and unregistered in destroy. bindView must run first so noticeView is set;
 * otherwise the visibility check fails and nothing is shown.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.nano.IntimacyGame
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent
import com.zaltatro.dorvatia.allinone.watch.intimacygame.IntimacyGameProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate

class IntimacyGameDelegate(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom) {

    private var noticeView: View? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        // Stays null when view is null or lacks that id, and showNoticePopup then never posts.
        noticeView = view?.findViewById(R.id.bjc)
    }

    override fun onTimeTick(time: Long) {
        AppLog.debug("intimacy_game", "IntimacyGameDelegate: registerSocketListener: ")
        // Runs on every tick and passes the same listener object and command number each time.
        SocketAgent.register(socketListener, 6010001)
    }

    override fun onDestroy2() {}

    override fun destroy() {
        super.destroy()
        AppLog.debug("intimacy_game", "IntimacyGameDelegate: onDestroy: ")
        // Unregistering stops socket messages from reaching this delegate after it is destroyed.
        SocketAgent.unregister(socketListener)
    }

    //region 初始化请求，以及请求气泡文案.
    /**
     * 主动请求提示信息，并展示气泡
     */
    fun requestNotice() {
        AppLog.debug("intimacy_game", "IntimacyGameDelegate: requestNoticeMsg: ")
        // Both the feature flag and the special room, live or view modes abort before any network
        // request is made.
        if (!FAConstant.isIntimacyGameEnabled()) {
            return
        }
        if (LiveRoomInOneStaticCache.isSpecialRoomType() || LiveRoomInOneStaticCache.isSpecialLiveMode() || LiveRoomInOneStaticCache.isSpecialViewMode()) {
            return
        }
        IntimacyGameProtocol.requestGameNotices(object : NetworkCallbacks.ObjectCallback<IntiGameNoticeEntity>() {
            override fun onSuccess(entity: IntiGameNoticeEntity?) {
                AppLog.debug("intimacy_game", "IntimacyGameDelegate: onSuccess: ")
                // The response can arrive after the activity is gone; it is then dropped without
                // being cached.
                if (isActivityUnavailable) {
                    return
                }
                if (entity == null) {
                    return
                }
                // The entity is cached before the isGray check, so it is stored even when no
                // bubble is attempted.
                LiveRoomInOneStaticCache.setIntiGameNotice(entity)
                if (entity.isGray()) {
                    // currentTips is preferred, and createTips is used only when currentTips
                    // reports that it does not exist.
                    if (entity.currentTips.isExist()) {
                        showNoticePopup(noticeView, entity.currentTips)
                    } else {
                        showNoticePopup(noticeView, entity.createTips)
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                AppLog.debug("intimacy_game", "IntimacyGameDelegate: onFail: ")
            }

            override fun onNetworkError() {
                AppLog.debug("intimacy_game", "IntimacyGameDelegate: onNetworkError: ")
            }

        })
    }

    /**
     * 展示气泡
     * @param view 气泡锚点view
     * @param notice 气泡文案对象
     */
    fun showNoticePopup(view: View?, notice: SingleNotice?) {
        AppLog.debug("intimacy_game", "IntimacyGameDelegate: showNoticePopup: ")
        // Each failed check returns silently without logging the reason.
        if (!GlobalUser.isLogin()) {
            return
        }
        if (notice == null) return
        if (!notice.isExist()) return
        if (LiveRoomInOneStaticCache.isBubbleBlocked()) {
            return
        }
        // Any bubbleShowTime above 0 blocks this notice.
        if (LuckyGiftManager.bubbleShowTime > 0) return
        AppLog.debug("intimacy_game", "IntimacyGameDelegate: showNoticePopup: data=" + notice.toString())
        // Notices whose isCreateTips() is true also need the click switch. For example, if the
        // daily cap is not reached but the click switch is off, only other notices can show.
        // Neither branch records the show in BubbleHelper.
        val bubbleShowable = if (notice.isCreateTips()) {
            BubbleHelper.isBubbleShowable() && BubbleHelper.isClickEnabled()
        } else {
            BubbleHelper.isBubbleShowable()
        }
        //气泡可展示，并且view可展示
        if (bubbleShowable && view?.visibility == View.VISIBLE) {
            val tip = MoreTabTipsDelegate.TipEntity()
            tip.type = 34
            tip.payload = notice
            tip.anchorView = view
            // Display time is 10 * 1000 = 10,000 ms; the bubble itself appears wherever
            // BgCallbackEvent is handled.
            tip.displayMs = 10 * 1000L
            EventBus2.getDefault().post(BgCallbackEvent(tip))//展示气泡
        }
    }
    //endregion

    //region 接收Socket通知

    private val socketListener: SocketMessageListener = object : SocketMessageListener {
        override fun onMessage(message: SocketMessage?) {
            // The room-mode checks are repeated here because socket messages arrive independently
            // of requestNotice.
            if (LiveRoomInOneStaticCache.isSpecialRoomType() || LiveRoomInOneStaticCache.isSpecialLiveMode() || LiveRoomInOneStaticCache.isSpecialViewMode()) {
                return
            }
            if (message == null) {
                return
            }
            if (message.cmd==6010001){
                //亲密度游戏提示消息
                if (!FAConstant.isIntimacyGameEnabled()) {
                    return
                }
                if (!LiveRoomInOneStaticCache.isIntimacyGameTipsEnabled()) {
                    return
                }
                // Payloads of any other type are ignored. The fields are assigned into a
                // SingleNotice so that socket tips and HTTP tips share the same display path.
                if (message.payload is IntimacyGame.IntimacyGameTips) {
                    val intimacyTips = message.payload as IntimacyGame.IntimacyGameTips
                    val notice = SingleNotice()
                    notice.assistantPic = intimacyTips.assistantPic
                    // starPics keeps its default value when starLogos is null.
                    if (intimacyTips.starLogos != null) {
                        notice.starPics = intimacyTips.starLogos.toList()
                    }
                    notice.time = intimacyTips.time
                    notice.title = intimacyTips.title
                    notice.type = intimacyTips.type
                    showNoticePopup(noticeView, notice)
                }
            }
        }
    }
    //endregion
}
