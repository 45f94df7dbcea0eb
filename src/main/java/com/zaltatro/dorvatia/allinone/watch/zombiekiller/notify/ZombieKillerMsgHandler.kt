package com.zaltatro.dorvatia.allinone.watch.zombiekiller.notify

import android.app.Activity
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.entity.ZombieKillerH5NotifyMsg
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.entity.ZombieKillerInvitePkRespondMsg
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle.H5NotifyLimiter
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle.ZombieKillerNotifyLimiter

class ZombieKillerMsgHandler(
    activity: Activity,
    host: LiveRoomHost,
    private val isAnchor: Boolean
) : ResettableMediaDelegate(activity, host), SocketListener {

    private var roomId = 0L

    override fun markInitDataed() {
        super.markInitDataed()
        if (!isAnchor) {
            H5NotifyLimiter.loadShowRecord(context)
        }
        ZombieKillerNotifyLimiter.loadShowRecord(context)
    }

    override fun onTimeTick(time: Long) {
        super.onTimeTick(time)
        roomId = time
        SocketManager.registerListener(time, this)
    }

    override fun onDestroy2() {
    }

    override fun destroy() {
        super.destroy()
        if (roomId > 0) {
            SocketManager.unregisterListener(roomId, this)
        }
        roomId = 0L
        ZombieKillerNotifyLimiter.markDismissed()
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (isActivityUnavailable() || message == null || !ZombieKillerHelper.isNotifyEnabledFor(
                isAnchor
            )
        ) {
            return
        }
        when (message.cmd) {
            303425 -> {
                // 接收H5通知消息
                if (stopped) {
                    return
                }
                val msg =
                    JsonUtil.parse(message.body, ZombieKillerH5NotifyMsg::class.java)
                handleH5Notify(msg?.content)
            }

            303424 -> {
                // PK邀请回应，仅主播处理
                if (!isAnchor) {
                    return
                }
                val msg =
                    JsonUtil.parse(
                        message.body,
                        ZombieKillerInvitePkRespondMsg::class.java
                    )
                handleInvitePkRespond(msg?.content)
            }
        }
    }

    /**
     * 处理PK邀请回应：接受则打开小程序，拒绝则提示
     */
    private fun handleInvitePkRespond(content: ZombieKillerInvitePkRespondMsg.Content?) {
        content ?: return
        when (content.acceptResult) {
            1 -> {
                ZombieKillerHelper.openMiniProgram(
                    content.appId,
                    MPSceneType.LIVE_ROOM_WEB_VIEW
                )
            }

            2 -> {
                if (!TextUtils.isEmpty(content.msg)) {
                    FxToast.show(context, content.msg)
                }
            }
        }
    }

    /**
     * 处理H5通知消息
     */
    private fun handleH5Notify(content: ZombieKillerH5NotifyMsg.Content?) {
        content ?: return
        if (content.notifyType == 1 && content.notifyRole == 2 && !isAnchor) {
            // 观众端打开，每日次数受限
            if (H5NotifyLimiter.canShowNotify()) {
                H5NotifyLimiter.recordShown(context)
                ZombieKillerHelper.openWebUrl(content.url)
            }
        } else if (content.notifyType == 0 && content.notifyRole == 1 && isAnchor) {
            ZombieKillerHelper.openWebUrl(content.url)
        } else if (content.notifyRole == 0) {
            ZombieKillerHelper.openWebUrl(content.url)
        }
    }
}
