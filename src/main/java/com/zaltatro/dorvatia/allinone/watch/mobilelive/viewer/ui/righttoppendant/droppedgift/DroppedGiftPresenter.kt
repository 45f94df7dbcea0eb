package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedGiftEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedGiftRequest
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedIntervalGiftEntity
import org.json.JSONObject

class DroppedGiftPresenter(private var activity: Activity, private var host: LiveRoomHost) :
    ResettableMediaDelegate(activity, host), Handler.Callback, SocketMessageListener {

    private var mobileLive = false

    private val handler by lazy { Handler(Looper.getMainLooper(), this) }

    private val protocol by lazy { DroppedGiftRequest(activity) }

    private val pollDelay: Long
        get() = if (mobileLive) MobileLiveStaticCache.getBeginKugouId() else LiveRoomInOneStaticCache.getKugouId()

    private val callback = object : NetworkCallbacks.ObjectCallback<DroppedIntervalGiftEntity?>() {
        override fun onSuccess(t: DroppedIntervalGiftEntity?) {
            if (isActivityUnavailable) {
                return
            }
            handleIntervalGift(t)
            val interval = t?.interval?.let { it * 1000L } ?: 30000L
            handler.sendEmptyMessageDelayed(MSG_LOAD_PENDANTS, interval)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {}
        override fun onNetworkError() {}
    }

    fun markMobileLive() {
        mobileLive = true
    }

    override fun onDestroy2() {
        clearAllPendants()
    }

    fun startPolling() {
        handler.sendEmptyMessageDelayed(MSG_LOAD_PENDANTS, 500L)
    }

    override fun onTimeTick(time: Long) {
        super.onTimeTick(time)
        SocketManager.registerListener(time, this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (AppRuntime.isKuwoApp() || AppRuntime.isJuxingApp() || !canShowPendant()) {
            return
        }
        if (message == null || message.cmd != 300138) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        runCatching {
            handleIntervalGift(
                JsonUtils.fromJson(
                    JSONObject(message.body).optJSONObject("content").toString(),
                    DroppedIntervalGiftEntity::class.java
                )
            )
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != MSG_LOAD_PENDANTS) {
            return false
        }
        protocol.loadPendants(pollDelay, callback)
        return true
    }

    fun handleIntervalGift(entity: DroppedIntervalGiftEntity?) {
        runCatching {
            val biz = entity?.biz ?: ""
            val list = entity?.pendants
            when (val size = list?.size ?: 0) {
                1, 2 -> {
                    // 下发的掉落礼物数量和本地不一致，做下数据清除
                    // 下发一个，本地显示两个；下发两个，本地显示一个的情况
                    list?.let {
                        dispatchPendants(it)
                        for (entity in it) {
                            handleGift(entity, biz)
                        }
                    }
                }
                3 -> {
                    list?.forEach { handleGift(it, biz) }
                }
                else -> {
                    clearAllPendants()
                }
            }
        }
    }

    private fun dispatchPendants(list: List<DroppedGiftEntity>) {
        // 下发的掉落礼物数量和本地不一致，做下数据清除
        // 下发一个，本地显示两个；下发两个，本地显示一个的情况
        if (giftPendant != null && list.firstOrNull { it.packetType == 1 } == null) {
            clearGiftPendant()
        }
        if (redPacketPendant != null && list.firstOrNull { it.packetType == 2 && it.redPacketType == 1 } == null) {
            clearRedPacketPendant()
        }
        if (allUserRedPacketPendant != null && list.firstOrNull { it.packetType == 2 && it.redPacketType == 2 } == null) {
            clearAllUserRedPacketPendant()
        }
    }

    private fun clearGiftPendant() {
        PendantObservable.getInstance().dismissPendant(giftPendant)
        giftPendant?.let {
            PendantObservable.getInstance().removePendant(it)
        }
        giftPendant = null
    }

    private fun clearRedPacketPendant() {
        PendantObservable.getInstance().dismissPendant(redPacketPendant)
        redPacketPendant?.let {
            PendantObservable.getInstance().removePendant(it)
        }
        redPacketPendant = null
    }

    private fun clearAllUserRedPacketPendant() {
        PendantObservable.getInstance().dismissPendant(allUserRedPacketPendant)
        allUserRedPacketPendant?.let {
            PendantObservable.getInstance().removePendant(it)
        }
        allUserRedPacketPendant = null
    }

    private fun clearAllPendants() {
        clearGiftPendant()
        clearRedPacketPendant()
        clearAllUserRedPacketPendant()
    }

    private fun handleGift(entity: DroppedGiftEntity, biz: String) {
        when (entity.packetType) {
            1 -> {
                if (giftPendant == null) {
                    giftPendant = createPendant(entity, biz, 16, "dropped_gift")
                } else {
                    bindPendant(giftPendant!!, entity, biz)
                }
            }
            else -> {
                if (entity.redPacketType != 1) {
                    if (allUserRedPacketPendant == null) {
                        allUserRedPacketPendant =
                            createPendant(entity, biz, 18, "dropped_gift_all_user_red_packet")
                    } else {
                        bindPendant(allUserRedPacketPendant!!, entity, biz)
                    }
                } else {
                    if (redPacketPendant == null) {
                        redPacketPendant = createPendant(entity, biz, 17, "dropped_gift_red_packet")
                    } else {
                        bindPendant(redPacketPendant!!, entity, biz)
                    }
                }
            }
        }
    }

    private fun createPendant(
        entity: DroppedGiftEntity,
        biz: String?,
        priority: Int,
        businessTag: String?
    ): RightTopPendantDelegate.PendantNode<DroppedGiftEntity> {
        val pendant = RightTopPendantDelegate.createPendant<DroppedGiftEntity>(
            businessTag,
            entity.endTime ?: System.currentTimeMillis(),
            "",
            priority
        )!!
        bindPendant(pendant, entity, biz)
        PendantObservable.getInstance().run {
            addPendant(pendant)
        }
        DroppedGiftStatistics.reportEntranceShow(mActivity, entity)
        return pendant
    }

    private fun bindPendant(
        pendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>,
        entity: DroppedGiftEntity,
        biz: String?
    ) {
        pendant.updateByCommon = false
        pendant.payload = entity
        pendant.payload.biz = biz ?: ""
        PendantObservable.getInstance().hidePendant(pendant)
    }

    override fun destroy() {
        super.destroy()
        clearAllPendants()
        handler.removeMessages(MSG_LOAD_PENDANTS)
    }

    companion object {
        const val MSG_LOAD_PENDANTS = 10023

        private var giftPendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>? = null
        private var redPacketPendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>? = null
        private var allUserRedPacketPendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>? =
            null

        fun canShowPendant() = !LiveRoomInOneStaticCache.isPendantHiddenByRoom()
                && !LiveRoomInOneStaticCache.isPendantHiddenByMode()
                && !LiveRoomInOneStaticCache.isPendantHiddenByScene()

        fun getRedPacketPendant() = redPacketPendant

        fun setRedPacketPendant(pendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>?) {
            redPacketPendant = pendant
        }

        fun getGiftPendant() = giftPendant

        fun setGiftPendant(pendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>?) {
            giftPendant = pendant
        }

        fun getAllUserRedPacketPendant() = allUserRedPacketPendant

        fun setAllUserRedPacketPendant(pendant: RightTopPendantDelegate.PendantNode<DroppedGiftEntity>?) {
            allUserRedPacketPendant = pendant
        }

        fun formatDuration(duration: Long): String {
            val seconds = duration / 1000
            val min = seconds / 60 % 60
            val sec = seconds % 60
            return "${String.format("", min)}:${String.format("", sec)}"
        }
    }
}
