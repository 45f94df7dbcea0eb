/*
 * Serves a mini program's mic-link queries in two modes chosen by "get_data_type": 0 fetches the
 * mic-seat list and its price, and any other value fetches the link-mic config. Both requests use
 * the top activity, the current user and the cached star and room ids. Both reply asynchronously
 * with a JSON string that echoes the requested type. The last fetched config is kept in a field,
 * and a seat-list request runs its balance checks only when that field is set. Those checks may
 * open a recharge dialog or a reminder dialog. The seat-list handler also writes the latest price
 * into that config.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserListEntity
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectListRequest
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicConfigRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import org.json.JSONObject

/**
 * 描述：获取连麦状态
 */
class GetLinkMicConfigApi : BaseMPApi() {

    override fun getApiName(): String = "getLinkMicConfig"

    /**
     * Overwritten by every successful config reply, even with null; read and updated by the
     * seat-list handler.
     */
    private var config: ConnectMicConfigEntity? = null

    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        // 参数为空直接返回
        params ?: return
        // 获取数据类型  0麦位数据 1连麦配置
        val getDataType = params.optInt("get_data_type", 0)
        // Action 0 asks only for the price; any other value asks for the balance checks before
        // linking.
        val getDataAction = params.optInt("get_data_action", 0)
        // Any type other than 0, not only 1, selects the config request.
        if (getDataType == 0) {
            requestMicUserList(callback, getDataType, getDataAction)
        } else {
            requestConnectMicConfig(callback, getDataType)
        }
    }

    /**
     * 1. 拉连麦配置
     */
    private fun requestConnectMicConfig(callback: ApiCallback<Any>?, getDataType: Int) {
        ConnectMicConfigRequest(DorvatiaRouter.getTopActivity()).request(
            GlobalUser.getKugouId(), LiveRoomInOneStaticCache.getStarKugouId(),
            LiveRoomInOneStaticCache.getRoomId(), 1,
            object : ObjectCallback<ConnectMicConfigEntity>() {
                override fun onSuccess(result: ConnectMicConfigEntity?) {
                    handleConfig(result)
                }

                // Network errors map to 100002. Server failures forward their own code and
                // message, and a missing message falls back to the same no-network text.
                override fun onNetworkError() {
                    callback?.onFail(100002, "无网络")
                }

                override fun onFail(code: Int?, msg: String?) {
                    fail(code!!, msg)
                }

                private fun fail(code: Int, msg: String?) {
                    callback?.onFail(code, msg ?: "无网络")
                }

                private fun handleConfig(config: ConnectMicConfigEntity?) {
                    val tip = config?.tips ?: ""
                    // Takes entry 1 of bizTopicTpl, or an empty string when the config or entry is
                    // missing.
                    val topbar = config?.bizTopicTpl?.get(1) ?: ""
                    val data = JSONObject().apply {
                        put("tips", tip)
                        put("topic", topbar)
                        put("show", config?.show ?: false)
                        put("get_data_type", getDataType)
                    }
                    // Stored even when null, which turns off the balance checks in later seat-list
                    // requests.
                    this@GetLinkMicConfigApi.config = config
                    callback?.onSuccess(data.toString())
                }
            }
        )
    }

    /**
     * 2.  拉取麦位数据
     */
    private fun requestMicUserList(callback: ApiCallback<Any>?, getDataType: Int, getDataAction: Int) {
        ConnectListRequest(DorvatiaRouter.getTopActivity()).request(
            GlobalUser.getKugouId(), LiveRoomInOneStaticCache.getStarKugouId(),
            LiveRoomInOneStaticCache.getRoomId(),
            object : ObjectCallback<ConnectMicUserListEntity>() {
                override fun onSuccess(result: ConnectMicUserListEntity?) {
                    handleUserList(result)
                }

                override fun onNetworkError() {
                    callback?.onFail(100002, "无网络")
                }

                override fun onFail(code: Int?, msg: String?) {
                    fail(code!!, msg)
                }

                private fun fail(code: Int, msg: String?) {
                    callback?.onFail(code, msg ?: "无网络")
                }

                private fun handleUserList(userListEntity: ConnectMicUserListEntity?) {
                    val price = userListEntity?.price ?: 0
                    // Keeps the cached config's price in step with the latest seat list; this does
                    // nothing when no config is cached.
                    config?.price = price
                    val data = JSONObject().apply {
                        put("price", price)
                        put("get_data_type", getDataType)
                        // Without a cached config the reply reports action 1, whatever action was
                        // requested.
                        put(
                            "get_data_action",
                            if (config == null) {
                                1
                            } else {
                                getDataAction
                            }
                        )
                    }
                    // Action 0, or no config yet, replies here with no balance checks.
                    if (getDataAction == 0 || config == null) {
                        callback?.onSuccess(data.toString())
                        return
                    }
                    // 免费和余额大于连麦需要时
                    val coin = GlobalUser.getCoin()
                    // Read once into a local so the checks below use one consistent config.
                    val config = config!!
                    // A free link, or a balance at or above shouldRechargeCoins, passes through
                    // with the requested action. For example, 500 coins against 300 passes.
                    if (config.isFree || coin >= config.shouldRechargeCoins) {
                        callback?.onSuccess(data.toString())
                        return
                    }
                    // 余额小于基础消费
                    if (coin < config.mustRechargeCoins) {
                        // Below mustRechargeCoins, the reply is downgraded to action 0 and the
                        // charge dialog asks for price times 10 coins. For example, price 30 asks
                        // for 300.
                        data.put("get_data_action", 0)
                        callback?.onSuccess(data.toString())
                        val mp = ChargeDialogBuilder.create(DorvatiaRouter.getTopActivity())
                        mp.setShowTip(true).setNeedCoin(price * 10L).setSource(13).show()
                        return
                    }
                    // 余额不足以支撑建议的连麦时长时给出充值提示
                    MiniProgramRoomHelper.showMiniAppDialog(
                        DorvatiaRouter.getTopActivity(), null,
                        "余额不足连麦${config.shouldRechargeTime}分钟，为了不影响你的体验，建议立即充值哦",
                        "立即充值", "继续连麦", true,
                        object : MPDialogListener {
                            // Confirming downgrades to action 0 and opens the charge dialog.
                            // Cancelling replies with the requested action, so linking goes ahead.
                            override fun onConfirm() {
                                data.put("get_data_action", 0)
                                callback?.onSuccess(data.toString())
                                val mp = ChargeDialogBuilder.create(DorvatiaRouter.getTopActivity())
                                mp.setShowTip(true).setNeedCoin(price * 10L).setSource(13).show()
                            }

                            override fun onCancel() {
                                callback?.onSuccess(data.toString())
                            }
                        }
                    )
                }
            }
        )
    }

}
