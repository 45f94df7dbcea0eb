package com.zaltatro.dorvatia.allinone.watch.diversion

import android.app.Activity
import android.view.View

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.diversion.entity.DiversionPendantEntity
import com.zaltatro.dorvatia.allinone.watch.diversion.entity.DiversionPendantRedPointEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate

/**
 * 分流任务角标
 */
class DiversionPendantPresenter(activity: Activity, host: LiveRoomHost) :
    ResettableMediaDelegate(activity, host), SocketMessageListener {

    companion object {

        private val awardConfigKey = FxConfigKey("api.fx.flow.fx_flow_activity_live_rotate_award_pendant", "")
    }

    private var pendantNode: RightTopPendantDelegate.PendantNode<DiversionPendantEntity>? = null

    override fun attachView(view: View?) {
        super.attachView(view)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        requestPendant(false)
    }

    override fun onTimeTick(roomId: Long) {
        super.onTimeTick(roomId)
        SocketManager.register(roomId, this, *intArrayOf())
    }

    override fun onDestroy2() {
        removePendant()
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        removePendant()
        if (event?.code == 257) {
            requestPendant(false)
        }
    }

    override fun onMessage(message: SocketMessage?) {
        if (message != null && message.cmd == 300615) {
            JsonUtils.fromJson(message.content, DiversionPendantRedPointEntity::class.java)?.let {
                onRedPointUpdate(it.content)
            }
        }
    }

    private fun requestPendant(isForced: Boolean) {
        if (LiveRoomInOneStaticCache.isPkGiftShown() || !GlobalUser.isLogin()) {
            return
        }
        if (!isForced && LiveRoomInOneStaticCache.isSuperVideoEntranceShown()) {
            // 非强制请求时，入口展示中则不请求
            return
        }
        HttpClientFactory.newDefaultClient()
            .url("https://service.example/flow/fx_flow_activity/live_rotate_award/pendant")
            .configKey(awardConfigKey)
            .addParam("device", AppFacade.getIMEI())
            .build()
            .headers(ProtocolConstant.getHeaders())
            .enqueue(object : ObjectCallback<DiversionPendantEntity>() {

                override fun onNetworkError() {
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                }

                override fun onSuccess(entity: DiversionPendantEntity?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    showPendant(entity)
                }
            })
    }

    private fun showPendant(entity: DiversionPendantEntity?) {
        entity ?: return
        PendantObservable.getInstance().removePendant(pendantNode)
        if (!entity.canShow()) {
            return
        }
        pendantNode = createPendantNode(entity)
        PendantObservable.getInstance().addPendant(pendantNode)
        // 展示事件上报
        DiversionEvents.onDiversionPendantEvent(
            "fx_downloadopen_button_total_show",
            entity.jumpUrl
        )
    }

    private fun createPendantNode(entity: DiversionPendantEntity):RightTopPendantDelegate.PendantNode<DiversionPendantEntity> {
        return RightTopPendantDelegate.createPendant<DiversionPendantEntity>(
            entity.imageUrl,            // 图片
            Long.MAX_VALUE,
            entity.title,               // 文案
            15                          // 角标类型
        ).also {
            it.payload = entity
        }
    }

    private fun removePendant() {
        pendantNode?.let {
            val h5Url = it.payload?.jumpUrl
            // 关闭事件上报
            DiversionEvents.onDiversionPendantEvent("fx_downloadopen_button_total_close", h5Url)
            PendantObservable.getInstance().removePendant(pendantNode)
            pendantNode = null
        }
    }

    private fun onRedPointUpdate(content: DiversionPendantRedPointEntity.Content?) {
        content ?: return
        if (content.kugouId != GlobalUser.getUserId()) {
            return
        }
        if (!content.canShow()) {
            removePendant()
            return
        }
        // 有效角标才需要更新数据
        pendantNode?.apply {
            payload?.setAwardNum(content.awardNum)
            PendantObservable.getInstance().updatePendant(this)
        }
    }

    fun clearPendant() {
        removePendant()
    }

    fun refreshPendant() {
        requestPendant(true)
    }

}
