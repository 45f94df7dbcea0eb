/*
 * Turns a login error code into a follow-up action on the host Activity: a restore or link dialog
 * that opens a web page, a bind page started for result, a hand-off to UserSdkFacade, or a
 * cooling-off confirm that reruns the caller's retry. handleLoginError derives a channel string
 * from the login type, then checks the codes in a fixed order and returns true once a branch has
 * taken the error. The two dialog helpers build the page URL from that channel. When the user
 * chooses to continue through the cooling-off dialog, it clears the shared flag
 * LoginCalmHelper.needCalmCheck.
 */
package com.zaltatro.dorvatia.core.modul.user.helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.common.rcv.widget.RcvBindActivity
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.protocol.login.LoginCalmHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * 登录异常处理工具类。
 * 根据登录返回的错误码，在当前 Activity 环境下拉起相应的提示弹窗或跳转页面。
 */
object LoginErrorHandler {

    /**
     * 处理通用登录异常。
     * 根据错误码及登录类型，展示不同的业务弹窗（如账号注销、账号未关联、冷静期等）。
     *
     * @param activity 当前展示弹窗的宿主页面
     * @param errorCode 登录返回的错误码
     * @param loginType 登录类型
     * @param data 额外数据
     * @param regPlatform 错误码 2001005 时透传给 UserSdkFacade 的参数
     * @param pendingAction 冷静期点击“继续登录”时的重试操作
     * @return 是否消费了此异常
     */
    @JvmStatic
    fun handleLoginError(
        activity: Activity?,
        errorCode: Int,
        loginType: Int,
        data: String?,
        regPlatform: String?,
        pendingAction: (() -> Unit)?
    ): Boolean {
        // 根据登录类型得到渠道标识，用于拼接恢复页链接
        val channel = when (loginType) {
            // Only 4, 8, 10 and 11 get a named channel. For example, loginType 10 yields "wx",
            // which the dialogs append as type=wx, and any other type, including 5, yields
            // "other".
            4, 8 -> "mobile"
            10 -> "wx"
            11 -> "qq"
            else -> "other"
        }

        // 业务码 34351：账号已在当前APP注销
        if (errorCode == 34351) {
            // This code is checked before every other, so 34351 shows the restore dialog
            // regardless of loginType or data.
            showCancelledAccountDialog(activity, channel)
            return true
        }

        // 跳转 RcvBindActivity 进行账号关联
        if (errorCode == AppConfig.getMagicNumber() && !TextUtils.isEmpty(data)) {
            // The branch claims the error whenever data parses as JSON, even when the bind page is
            // not started; only a JSONException returns false so the caller can handle the error.
            try {
                val ob = JSONObject(data!!)
                val certifyCode = ob.optString("certifycode")
                val kugouId = JsonUtils2.optLong(ob, "userid")

                // A missing userid reads as 0 and skips the launch, as does an empty certifycode.
                if (kugouId != 0L && !TextUtils.isEmpty(certifyCode)) {
                    val intent = RcvBindActivity.createIntent(activity, 99, null)
                    intent.putExtra("KUGOU_ID", kugouId)
                    intent.putExtra("LOGIN_TOKEN", certifyCode)
                    // The result returns to the host's onActivityResult with request code 34183;
                    // with a null activity nothing starts, yet true is still returned.
                    activity?.startActivityForResult(intent, 34183)
                }
            } catch (e: JSONException) {
                return false
            }
            return true
        }

        // 业务码 2001005：交由 UserSdkFacade 处理
        if (errorCode == 2001005 && data != null) {
            // The last argument is true only when data is exactly "1"; any other non-null string
            // passes false.
            UserSdkFacade.getInstance().handleLoginError(activity, regPlatform, data == "1")
            return true
        }

        // 业务码 34373：账号处于7天冷静期，仅在冷静期开关打开且登录类型不为 5 时处理
        if (LoginCalmHelper.isCalmCheckEnabled() && isNormalLoginType(loginType) && errorCode == 34373) {
            // All three conditions must hold, so with the calm check disabled or loginType 5, code
            // 34373 falls through to return false. A finishing or destroyed host here swallows the
            // error without showing anything.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return true
            }

            DialogUtils2.showConfirmDialog(activity, "账号正处于7天冷静期", "继续登录可放弃注销，恢复账号资产",
                "继续登录", "取消", object : DialogUtils.DialogClickListener {
                    override fun onCancelClick(dialog: DialogInterface) {
                        dialog.dismiss()
                    }

                    override fun onOKClick(di: DialogInterface) {
                        // The flag is cleared before the retry runs, so the repeated login runs
                        // with the calm check off.
                        LoginCalmHelper.needCalmCheck = false
                        pendingAction?.invoke()
                        di.dismiss()
                    }
                })
            return true
        }

        // 业务码 34410：该账号未与当前APP关联，需要手动关联后才能登录
        if (errorCode == 34410) {
            showUnlinkedAccountDialog(activity, channel)
            return true
        }

        return false
    }

    /**
     * 注销账号提示处理 (业务码: 34351)
     */
    @JvmStatic
    fun showCancelledAccountDialog(context: Context?, type: String?) {
        // A null context shows nothing, and the caller gets no signal of it.
        if (context == null) return

        DialogUtils3.showConfirmDialog(
            context,
            "无法登录",
            "账号已在当前APP注销。恢复后即可登录，并找回账号资产。",
            "恢复账号",
            "取消",
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(di: DialogInterface?) {
                    di?.dismiss()
                    // A null type drops the query string entirely.
                    val url = if (type != null) {
                        "https://h5.vendor.example/recover/v-e063c2ff/index.html?type=$type"
                    } else {
                        "https://h5.vendor.example/recover/v-e063c2ff/index.html"
                    }
                    ApplicationController.openBrowserWithBack(context, url, false)
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * 账号未关联提示处理 (业务码: 34410)
     */
    @JvmStatic
    fun showUnlinkedAccountDialog(context: Context?, type: String?) {
        DialogUtils2.showConfirmDialog(
            context, "",
            "该账号未与当前APP关联，需要手动关联后才能登录，并获取账号信息",
            "关联", "取消", object : DialogUtils.DialogClickListener {
                override fun onCancelClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }

                override fun onOKClick(di: DialogInterface) {
                    di.dismiss()
                    // Here type is always interpolated, and the app channel is appended as a
                    // second parameter.
                    var url = "https://h5.vendor.example/recover/v-e063c2ff/index.html?type=$type"
                    url += "&channel=" + ApplicationController.getChannel()
                    ApplicationController.openBrowserWithBack(context, url, false)
                    AppLog.debug("dev", "LoginErrorHandler: openRelativeH5: onOKClick: url=$url")
                }
            })
    }

    /**
     * 将登录类型映射为对应的渠道码，未知类型返回 1
     */
    @JvmStatic
    fun mapLoginTypeCode(loginType: Int): Int {
        // For example, loginType 3 maps to 12, while 0, negatives and every other unlisted type
        // map to 1.
        return when (loginType) {
            1 -> 11
            3 -> 12
            36 -> 10
            else -> 1
        }
    }

    /**
     * 登录类型为 5 时不处理冷静期提示
     */
    fun isNormalLoginType(loginType: Int): Boolean {
        return loginType != 5
    }
}
