/*
 * Gates actions behind an adult and real-name check. It sends LinkLiveProtocol.checkIsAdult on an
 * IO thread and maps the status to callback flags on the main thread. A passed check is remembered
 * by storing the user's id in lastCheckTime, so later checks for that user can answer at once.
 * checkAdult and checkAdultWithSilent report through AdultCheckSubscriber with two flags, and
 * checkAdultWithType through RealNameCheckSubscriber with three. The open*Page methods fill a
 * Bundle with web-page flags and a URL taken from the cached AppConfig or a fallback, then open it
 * through KuqunNavigationUtils.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper.check

import android.os.Bundle
import android.text.TextUtils

import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkLiveProtocol
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKeys
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.UrlEncodeUtils

import org.json.JSONObject

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 实名认证
 */
object RealNameCheckHelper {
    private const val TYPE_STRONG = 1
    private const val TYPE_SOFT = 3

    /**
     * Holds the user id of the last user whose check returned status 1, and -1 before any pass. It
     * is process-wide because this is an object.
     */
    private var lastCheckTime: Long = -1L
    private const val CHECK_TIP_WARNING = "您目前尚未进行实名认证，请先进行实名认证"

    private var idCardUrl: String = "https://h5.app.example/apps/accountmanager/dist/index.html?type=idcard"

    /**
     * @param followId Int
     */
    @Deprecated("这个监听没有网络错误，可能不够用")
    fun checkAdult(followId: Int, resultAction: ((Boolean, Boolean) -> Unit)) {
        checkAdultWithSilent(followId, false, resultAction)
    }

    /**
     * @param followId Int
     */
    @Deprecated("这个监听没有网络错误，可能不够用")
    fun checkAdultWithSilent(followId: Int, silent: Boolean, resultAction: ((Boolean, Boolean) -> Unit)) {
        // isCheckEnabled always returns true, so isStrongCase is false. The request goes out when
        // followId is 1 or 3, when nothing is stored, or when another user is logged in. Example:
        // followId 2 for a user who already passed answers (true, false) at once.
        val isStrongCase = if (isCheckEnabled()) false else followId == TYPE_STRONG
        val isSoftCase: Boolean = followId == TYPE_STRONG || followId == TYPE_SOFT
        if (!isStrongCase && (isSoftCase || lastCheckTime <= 0 || lastCheckTime != UserInfoHelper.getUserId())) {
            val groupId = GroupStatusManager.getInstance().getGroupId()
            LinkLiveProtocol.checkIsAdult(groupId, followId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdultCheckSubscriber(silent, resultAction))
        } else {
            resultAction(true, false)
        }
    }

    /**
     * The callback gets (true, false) for adult and (false, true) for not real-name. It gets
     * (false, false) for a minor, an unknown status or any network failure.
     */
    class AdultCheckSubscriber(
        private val silent: Boolean,
        private val resultAction: ((Boolean, Boolean) -> Unit),
    ) : Subscriber<Any?>() {
        override fun onCompleted() {
        }

        /**
         * A thrown error is logged and reported as a failure with no server text, so the generic
         * network toast appears unless silent.
         */
        override fun onError(e: Throwable) {
            KgLog.logThrowable("torahlog", e)
            onFailure(null)
        }

        override fun onNext(t: Any?) {
            result(t as LinkLiveProtocol.CheckAdultResult?)
        }

        private fun result(result: LinkLiveProtocol.CheckAdultResult?) {
            if (KuqunNetResult.isNetSuceed(result)) {
                // The !! relies on isNetSuceed having accepted a non-null result.
                when (result!!.data.status) {
                    1 -> {
                        // 成年
                        resultAction(true, false)
                        // Only this branch records the user, which lets repeat checks skip the
                        // request.
                        lastCheckTime = UserInfoHelper.getUserId()
                    }

                    2 -> {
                        // 未成年
                        onFailure(result.data.notice)
                    }
                    3 -> {
                        // 非实名
                        var content: String? = result.data.notice
                        if (TextUtils.isEmpty(content)) {
                            content = CHECK_TIP_WARNING
                        }
                        // This toast ignores silent.
                        AppContext.showToast(content)
                        resultAction(false, true)
                    }
                    else -> {
                        onFailure(result.error)
                    }
                }
            } else {
                onFailure(result?.error)
            }
        }

        /**
         * Shows the server text, or a generic network message when it is empty, unless silent. It
         * always reports (false, false).
         */
        private fun onFailure(error: String?) {
            if (!silent) {
                AppContext.showToast(if (TextUtils.isEmpty(error)) "网络错误，请稍后重试" else error)
            }
            resultAction(false, false)
        }
    }

    /**
     * 增强实名认证
     * @param followId Int
     */
    fun checkAdultWithType(
        followId: Int,
        silent: Boolean,
        loading: Boolean,
        resultAction: ((Boolean, Boolean, Boolean) -> Unit),
    ) {
        // Same request rule as checkAdultWithSilent. The cached pass reports (true, true, false).
        val isStrongCase = if (isCheckEnabled()) false else followId == TYPE_STRONG
        val isSoftCase: Boolean = followId == TYPE_STRONG || followId == TYPE_SOFT
        if (!isStrongCase && (isSoftCase || lastCheckTime <= 0 || lastCheckTime != UserInfoHelper.getUserId())) {
            val groupId = GroupStatusManager.getInstance().getGroupId()
            LinkLiveProtocol.checkIsAdult(groupId, followId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RealNameCheckSubscriber(silent, resultAction, loading))
        } else {
            resultAction(true, true, false)
        }
    }

    /**
     * The third flag is true only on failures: a thrown error, an unknown status or a failed
     * result. needShowToastForNetErr receives the caller's loading argument and controls only the
     * not-real-name toast.
     */
    class RealNameCheckSubscriber(
        private val silent: Boolean,
        private val resultAction: ((Boolean, Boolean, Boolean) -> Unit),
        private val needShowToastForNetErr: Boolean,  //未实名认证时是否显示提示
    ) : Subscriber<Any?>() {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
            KgLog.logThrowable("torahlog", e)
            onFailure(null, true)
        }

        override fun onNext(t: Any?) {
            result(t as LinkLiveProtocol.CheckAdultResult?)
        }

        private fun result(result: LinkLiveProtocol.CheckAdultResult?) {
            if (KuqunNetResult.isNetSuceed(result)) {
                when (result!!.data.status) {
                    1 -> {
                        // 成年
                        resultAction(true, true, false)
                        lastCheckTime = UserInfoHelper.getUserId()
                    }
                    // A minor reports (true, false, false) and toasts the notice, or a default
                    // text, unless silent.
                    2 -> { // 未成年
                        if (!silent) {
                            AppContext.showToast(if (TextUtils.isEmpty(result.data.notice)) "实名认证未成年" else result.data.notice)
                        }
                        resultAction(true, false, false)
                    }
                    // Not real-name reports (false, false, false). Its toast also needs
                    // needShowToastForNetErr.
                    3 -> {  // 非实名
                        if (!silent && needShowToastForNetErr) {
                            var content: String? = result.data.notice
                            if (TextUtils.isEmpty(content)) {
                                content = CHECK_TIP_WARNING
                            }
                            AppContext.showToast(content)
                        }
                        resultAction(false, false, false)
                    }
                    else -> {
                        onFailure(result.error, true)
                    }
                }
            } else {
                onFailure(result?.error, true)
            }
        }

        /**
         * The loading parameter is always passed as true here, which sets the third callback flag.
         */
        private fun onFailure(error: String?, loading: Boolean) {
            if (!silent) {
                AppContext.showToast(if (TextUtils.isEmpty(error)) "网络错误，请稍后重试" else error)
            }
            resultAction(false, false, loading)
        }
    }


    /**
     * 打开实名认证页面
     */
    fun openIdCardPage() {
        // Type 1 gives the ID-card URL with the apply-mic "from" value.
        val args = Bundle()
        openWebPage(args, 1)
    }


    /**
     * 打开官方群管理
     */
    fun openKuqunManagerPage(groupId: Int, source: Int) {
        val args = Bundle()
        val jsonObject = JSONObject()
        jsonObject.put("groupid", groupId)
        jsonObject.put("source", source)
        // The group id and source travel as a JSON string under the manager-set key.
        args.putString("extra_from_kuqun_manager_set", jsonObject.toString())
        openWebPage(args, 2)
    }


    /**
     * 打开申请开房页面
     */
    fun openApplyRoomPage(groupId: Int, source: Int, onlyRealAuth: Boolean, familyId: Int) {
        val args = Bundle()
        args.putString("extra_from_kuqun_manager_set",
            CheckInfo(familyId, groupId, source, onlyRealAuth)
                .toJson())
        // Type 5 gets the apply-room URL in buildPageUrl, which has no "from" value added.
        openWebPage(args, 5)
    }

    private fun openWebPage(args: Bundle, type: Int) {
        args.putBoolean("felxo_fragment_has_playing_bar", false)
        args.putBoolean("extra_title_center", true)
        args.putBoolean("felxo_fragment_has_title_menu", false)
        args.putBoolean("extra_reset_full_page_title_color", true)
        args.putBoolean("kg_felxo_web_fragment_no_cache_mode", false)
        args.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false)
        args.putString("web_url", getPageUrl(type))
        // Only type 100 also carries the cert JSON from CheckInfo.
        if (type == 100) {
            args.putString("extra_auth_data", CheckInfo(100, "").toCertJson())
        }
        KuqunNavigationUtils.openWebPage(args)
    }

    private fun getPageUrl(type: Int): String {
        // Always passes authWay 1, so the faceid rewrite for type 3 is not taken through this
        // path.
        return buildPageUrl(type, 1)
    }

    private fun buildPageUrl(type: Int, authWay: Int): String {
        // Type 5 returns early with the configured apply-room URL, or its fallback when the cached
        // value is empty.
        if (5 == type) {
            var url = AppConfig.loadCacheFile().getString(ConfigKeys.KUQUN_APPLY_ROOM_URL)
            if (TextUtils.isEmpty(url)) {
                url = "https://h5.app.example/verify/v-f2bb1eeb/index.html"
            }
            return url
        }
        // 以下为打开认证

        var url = AppConfig.loadCacheFile().getString(ConfigKeys.KUQUN_ID_CARD_AUTH_URL)
        // The other types start from the configured ID-card URL, or idCardUrl when it is empty.
        // Each type then appends its own query parameters, e.g. type 2 appends
        // "&from=kuqun_become_manager".
        if (TextUtils.isEmpty(url)) {
            url = idCardUrl
        }
        if (type == 1) {
            // 实名认证
            url += "&from=kuqun_applymike"
        } else if (type == 2) {
            // 管理员认证
            url += "&from=kuqun_become_manager"
        } else if (5 == type) {
            url += "&from=kuqun_applyRoom"
        } else if (6 == type) {
            url += "&from=kuqun_Initiative"
        } else if (100 == type) {
            //直接返回创建房间页面
            url += "&directlyBack=1&from=kuqun_createRoom"
        } else if (type == 3) {
            // With authWay 2, type=idcard becomes type=faceid, or type=faceid is appended. Then an
            // encoded return URL is added, chosen by whether the preview environment is on.
            if (authWay == 2) {
                if (url.contains("?type=idcard")) {
                    url = url.replace("?type=idcard", "?type=faceid")
                } else {
                    url += "?type=faceid"
                }
                url += "&curl=" + UrlEncodeUtils.urlEncode(
                    if (LinkPreferenceUtil.isPreviewEnv())
                        "https://ether.pre.app.example/ether/page/preview?id=1498&ether_type=pre&fortype=faceid"
                    else
                        "https://m.live.app.example/ether/ys_realname_auth.html?fortype=faceid"
                )
            }
            url += "&from=yushengkaibo&directlyBack=1"
        }

        return url
    }

    private fun isCheckEnabled(): Boolean {
        // Constant true, which makes isStrongCase false in both check methods.
        return true
    }
}
