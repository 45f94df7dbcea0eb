/*
 * Fetches boss reward settings for the current room with a single GET request and passes the
 * parsed entity to an optional Kotlin lambda. requestBossReward builds the request from device,
 * platform, version, user and room values plus a fixed bizType. BossRewardCallback then receives
 * the result and calls the lambda only with a non-null entity. The failure paths call nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPGameBossEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * boss 活动配置
 */
class GameBossRewardProtocol {
    fun requestBossReward(activity: Activity?, callback: ((mpGameBossEntity: MPGameBossEntity) -> Unit)?) {
        HttpClientFactory.defaultClient()
            .setConfigKey(HttpRequestType.MINI_PROGRAM_BOSS_REWARD)
            .setUrl("https://api.example/fxservice/rewardservice/miniprogram/reward/isinservice")
            .get()
            .also {
                it.addParams("device", DorvatiaRouter.getFxDeviceId())
                it.addParams("platform", DorvatiaRouter.getPlatform())
                it.addParams("version", DorvatiaRouter.getVersionCode())
                it.addParams("kugouId", LiveRoomInOneStaticCache.getKugouId2())
                it.addParams("roomId", LiveRoomInOneStaticCache.getRoomId3())
                it.addParams("bizType", 2)
                // The page class is set only when an activity is given, so a null activity sends
                // the request without one.
                activity?.let { act -> it.setPageClass(act::class.java) }
            }.request(BossRewardCallback(callback))
    }

    /**
     * Adapts the network layer's callbacks to the optional lambda. A null lambda is allowed and
     * turns every result into a no-op.
     */
    class BossRewardCallback(private val callback: ((mpGameBossEntity: MPGameBossEntity) -> Unit)?) : NetworkCallbacks.ObjectCallback<MPGameBossEntity>() {
        override fun onSuccess(data: MPGameBossEntity?) {
            // A null result passes through; a result of another type throws.
            deliverEntity(data)
        }

        /**
         * Errors are dropped here, so the lambda is never called after a failed request or a
         * network error.
         */
        override fun onFail(errorCode: Int?, errorMessage: String?) {

        }

        override fun onNetworkError() {

        }

        /**
         * The lambda runs only when both it and the entity are non-null. If either is null, the
         * result is dropped without notice.
         */
        fun deliverEntity(entity: MPGameBossEntity?) {
            entity?.let {
                callback?.invoke(it)
            }
        }

    }
}
