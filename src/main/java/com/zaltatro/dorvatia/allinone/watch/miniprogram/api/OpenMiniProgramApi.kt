/*
 * Handles "openMiniProgram", which moves the user into a room and opens the calling mini program
 * there. handleInvoke reads the room and entry parameters, rejects a missing room id and builds a
 * completion lambda. showConfirmDialog either asks the user first or runs the lambda straight
 * away. Confirmation enters the room through MiniProgramRoomHelper, records the app as running and
 * reports success; cancelling reports 100015.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import org.json.JSONObject

class OpenMiniProgramApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        params?.let {
            val appId = params.optString("api_app_id") ?: return@let
            val app = FampManager.getInstance().getApp(appId)
            // The app must already be known to FampManager; otherwise the call ends with no
            // callback.
            val info = app?.context?.mpInfo ?: return@let
            // 获取基础参数
            val isConfirm = params.optBoolean("isConfirm", true)  // 弹窗是否需要用户确认
            val roomId = params.optInt("roomId", 0)               // 跳转房间
            val entryId = params.optString("entryId", "")         // 入口ID
            val refererType = params.optInt("refererType", 0)     // 来源类型
            // 校验房间号
            if (roomId <= 0) {
                callback?.fail(100006, "缺少关键参数")
                return
            }
            // 打开小程序流程
            val callbackFunction: (Boolean) -> Unit = { confirmed ->
                if (confirmed) {
                    val context = DorvatiaRouter.getApplication()
                    MiniProgramRoomHelper.enterMiniApp(context, appId, info.appMode, roomId, entryId, refererType, MPSceneType.MP_JUMP_ROOM_OPEN_MP)
                    // The app is recorded as running only after enterMiniApp has been called,
                    // keyed by its app mode.
                    MiniProgramUtils.setRunningApp(info.appMode, appId)
                    callback?.success("")
                } else {
                    callback?.fail(100015, "已取消打开小程序操作")
                }
            }
            // 确认弹窗
            showConfirmDialog(isConfirm, info, callbackFunction)
        }
    }

    /**
     * When isConfirm is true the result waits on the user's choice in a dialog naming the app,
     * with onConfirm mapped to true and onCancel to false; otherwise the lambda runs at once with
     * true.
     */
    private fun showConfirmDialog(isConfirm: Boolean, info: MPInfo, callback: (Boolean) -> Unit) {
        if (isConfirm) {
            MiniProgramRoomHelper.showMiniAppDialog(
                DorvatiaRouter.getApplication(),
                null,
                "是否跳转到房间且打开 ${info.mpName}？",
                "立即前往",
                "再看看",
                true,
                object : MPDialogListener {
                    override fun onConfirm() {
                        callback(true)
                    }
                    override fun onCancel() {
                        callback(false)
                    }
                }
            )
        } else {
            callback(true)
        }
    }

    override fun getApiName(): String {
        return "openMiniProgram"
    }
}
