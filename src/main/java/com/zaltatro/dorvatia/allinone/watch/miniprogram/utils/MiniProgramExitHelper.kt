/*
 * Shows a long toast telling the viewer a mini program has ended. The app's name is fetched first,
 * and a per-app message from remote config can override it. requestExitInfo starts an
 * MPInfoProtocol request. Its ExitInfoCallback then calls showExitToast on success, on failure and
 * on network error alike. The toast text comes from a config map parsed once and shared by every
 * call.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils

import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPInfoProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPInfoEntity

object MiniProgramExitHelper {

    /**
     * Parsed lazily on first access and then cached for the life of the process. If the config
     * JSON parses to null, the map is empty and every lookup falls through to the name-based text.
     */
    private val configExitMsgMap: HashMap<String, String> by lazy {
        JsonUtils.fromJson(
            FAConstant.getStringConfig(FAConstantKey.fx_mini_program_exit_notify_config),
            object : TypeToken<HashMap<String, String>>() {}.type
        )
            ?: HashMap()
    }


    fun requestExitInfo(
        mpAppId: String
    ) {
        // An empty id sends no request and shows no toast at all.
        if (mpAppId.isEmpty()) {
            return
        }
        // Any outcome of the request ends in exactly one toast through the callback below.
        MPInfoProtocol(false).requestInfo(mpAppId, ExitInfoCallback(mpAppId))
    }

    fun showExitToast(mpAppId: String, appName: String?) {
        // A non-empty config entry for this id wins over the app name. Otherwise, appName "X"
        // gives "X已结束，请继续观看直播吧", and a null or empty name gives the generic text.
        val str = if (!configExitMsgMap[mpAppId].isNullOrEmpty()) {
            configExitMsgMap[mpAppId]!!
        } else {
            if (appName.isNullOrEmpty()) {
                "玩法已结束，请继续观看直播吧"
            } else {
                "${appName}已结束，请继续观看直播吧"
            }
        }
        FxToast.show(DorvatiaRouter.getApplication(), str, Toast.LENGTH_LONG)
    }


    class ExitInfoCallback(private val mpAppId: String) : NetworkCallbacks.ObjectCallback<MPInfoEntity>() {

        /**
         * Failures still toast, with no name, so the user is told even when the lookup fails.
         */
        override fun onFail(errorCode: Int?, errorMsg: String?) {
            showExitToast(mpAppId, null)
        }

        override fun onNetworkError() {
            showExitToast(mpAppId, null)
        }

        override fun onSuccess(obj: MPInfoEntity?) {
            onInfoLoaded(obj)
        }

        fun onInfoLoaded(infoEntity: MPInfoEntity?) {
            showExitToast(mpAppId, infoEntity?.appName)
        }

    }

}
