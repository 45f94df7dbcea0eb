/*
 * Requests a random idle coin machine for a room and reacts to the reply. If the reply has an H5
 * address, it opens a route whose bundle holds the room, machine and host details. Otherwise it
 * shows a toast with the server's message, or defaultMessage when that is empty. One loading
 * dialog is created on the first call and reused. It is shown before each request, dismissed on
 * success, failure or network error, and can also be closed through hideLoadingDialog.
 */
package com.zaltatro.dorvatia.allinone.watch.game

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * 投币跳转帮助类
 *
 */
class PushCoinSkipHelper {
    companion object {
        /**
         * Fallback toast text for every path that ends without a usable message; the private
         * setter means only this class can change it.
         */
        var defaultMessage: String = "暂未找到空闲机器，请稍后重试"
            private set
    }

    /**
     * 跳转结果信息
     */
    class CoinMachineEntity : BaseEntity {
        /**
         * 投币机状态
         */
        var status: Int = 0

        /**
         * 机器编号
         */
        var dozerId: String = ""

        /**
         * 机器ID
         */
        var vid: String = ""

        /**
         * 房间ID
         */
        var virtualRoomId: String = ""

        /**
         * h5地址，进入直播间需要
         */
        var baseH5Url: String = ""

        /**
         * 视频流AppID
         */
        var videoAppId: String = ""

        /**
         * 错误信息
         */
        var msg: String = ""
    }

    /**
     * Created lazily and kept for the helper's lifetime, so it stays tied to the context of the
     * first skipToIdleMachine call.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun initLoadingDialog(context: Context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context, 500, "")
        }
    }

    /**
     * 跳转空闲的的投币机
     */
    fun skipToIdleMachine(context: Context, roomId: Long) {
        initLoadingDialog(context)
        loadingDialog?.show()

        HttpClientFactory.newDefaultClient()
            .url("https://api.service.example/dozer/activity/view/gp/device/random")
            .requestType(HttpRequestType.dozerDeviceRandom)
            .build()
            .param("std_rid", roomId)
            .param("std_kid", GlobalUser.getKugouId())
            .enqueue(object : NetworkCallbacks.ObjectCallback<CoinMachineEntity>() {

                // A null result is handed to onFail, which dismisses the dialog and toasts
                // defaultMessage; the let block below is then skipped.
                override fun onSuccess(result: CoinMachineEntity?) {
                    if (result == null) {
                        onFail(-1, "")
                    }

                    loadingDialog?.dismiss()
                    result?.let {
                        // An empty baseH5Url is the no-machine case: nothing is opened and the
                        // else branch toasts the reason instead.
                        if (!TextUtils.isEmpty(it.baseH5Url)) {
                            val bundle = Bundle()
                            bundle.putString("roomId", roomId.toString())
                            bundle.putString("operateH5Url", it.baseH5Url)
                            bundle.putString("machineId", it.vid)
                            if (!TextUtils.isEmpty(it.videoAppId)) {
                                // videoAppId arrives as text, so a value like "12" is stored as
                                // the int 12, while non-numeric text throws and the key is simply
                                // left out of the bundle.
                                try {
                                    bundle.putInt("videoAppId", it.videoAppId.toInt())
                                } catch (e: Exception) {
                                    // 非数字的AppID不传
                                }
                            }
                            // These host fields are read from LiveRoomStateHelper when the
                            // response arrives, not when the request was sent.
                            bundle.putLong("starKugouId", LiveRoomStateHelper.getRoomId())
                            bundle.putLong("starUserId", LiveRoomStateHelper.getRoomStarUserId())
                            bundle.putString("starLogo", LiveRoomStateHelper.getUserLogoUrl())
                            bundle.putString("starNickName", LiveRoomStateHelper.getRoomNickName())
                            FARouterManager.getInstance().startActivity(context, 276477263, bundle)
                        } else {
                            // The server's msg wins when present; an empty msg falls back to
                            // defaultMessage.
                            val msg = if (TextUtils.isEmpty(it.msg)) defaultMessage else it.msg
                            FxToast.show(context, msg, 1)
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    loadingDialog?.dismiss()
                    // A null or empty errorMessage shows defaultMessage, so the user always gets
                    // some text.
                    val msg = if (TextUtils.isEmpty(errorMessage)) defaultMessage else errorMessage
                    FxToast.show(context, msg, 1)
                }

                // Routed through onFail with an empty message, so a network error dismisses the
                // dialog and shows defaultMessage.
                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
    }

    /**
     * 隐藏加载框
     */
    fun hideLoadingDialog() {
        // Does nothing if no request has created the dialog yet.
        loadingDialog?.dismiss()
    }
}
