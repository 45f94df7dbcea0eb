/*
 * Runs a verification flow that ends in a web page. openVertify first asks
 * CertificationApi.createCertification for an event id, while openVertifyFromAuth takes the id
 * from an existing CertificationEntity. Both paths build the page URL in showVertifyBrowser and
 * open it through LiveBaseManager under the tag "common_vertify_from_kg". Because the object
 * registers itself on EventBus2 when first accessed, onEventMainThread receives the page's
 * RcvH5WashedEvent and passes it to notifyVertifyResult. That method either posts an AuthResult at
 * once or first reports the status through CertificationStatusRequest, letting
 * NotifyResultCallback post it; all flow state sits in the object's fields, so a new flow
 * overwrites the previous one's.
 */
package com.zaltatro.dorvatia.modul.authv2.dispatch

import android.content.Context
import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.event.StringEvent
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.LogHelper as SdkLogUtil
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCallbacks
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.common.rcv.event.RcvH5WashedEvent
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.authv2.certification.CertificationApi
import com.zaltatro.dorvatia.modul.authv2.certification.CertificationStatusRequest
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity
import com.zaltatro.dorvatia.modul.authv2.entity.VertifyEntity
import org.json.JSONObject

object KgVertifyManager {

    /**
     * Entity of the flow in progress, set by openVertifyFromAuth or by OpenVertifyCallback on a
     * usable answer; its transaction id and scene are read when the result is reported.
     */
    private var currentEntity: VertifyEntity? = null
    /**
     * Blocks a second openVertify while createCertification is pending; OpenVertifyCallback clears
     * it on both success and failure.
     */
    private var requesting = false
    /**
     * True only for flows started by openVertifyFromAuth; it makes notifyVertifyResult post the
     * result directly instead of asking the server for the status.
     */
    private var fromAuthFlow = false
    /**
     * Request code copied into every AuthResult; it stays -1 until a caller supplies one, and
     * openVertify keeps the previous value when passed null.
     */
    private var bizType = -1
    private var appCode = ""
    /**
     * Posted as a StringEvent after a confirmed status when appCode is "yuShengCertification"; it
     * is public and never assigned in this object.
     */
    var cacheTag = ""

    /**
     * Runs once, on first access of the object, so page results reach onEventMainThread; nothing
     * here unregisters it.
     */
    init {
        EventBus2.getDefault().register(this)
    }

    /**
     * Top activity if there is one, else the application; notifyVertifyResult gives up without
     * posting anything when this is null.
     */
    private val context: Context?
        get() = AppFacade.getTopActivity() as Context? ?: AppFacade.getApplication()

    fun openVertify(context: Context?, request: Int?, appCode: String, callBack: VertifyCallback) {
        SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: openKgVertifyH5: ")
        // A second call during a pending request returns without invoking callBack, so that caller
        // never gets onComplete.
        if (requesting) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: openKgVertifyH5: 正在请求eventId，不重复执行")
            return
        }
        // Marks the standalone flow, so the final result goes through the server status check
        // unless the success flag passed to notifyVertifyResult is true.
        fromAuthFlow = false
        requesting = true
        if (request != null) {
            bizType = request
        }
        this.appCode = appCode
        // An empty appCode is replaced with "defaultAppCode"; the replaced value is the one used
        // in the URL and in every result.
        if (TextUtils.isEmpty(appCode)) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: openKgVertifyH5: 没传appCode使用兜底值")
            this.appCode = "defaultAppCode"
        }
        // A dialog exists only when a context was passed; OpenVertifyCallback dismisses it on
        // either outcome.
        val loadingDialog = context?.let { LoadingDialog(it, 500L, "").also { d -> d.show() } }

        CertificationApi.createCertification(
            this.appCode,
            OpenVertifyCallback(loadingDialog, callBack, this.appCode, context)
        )
    }

    fun openVertifyFromAuth(request: Int, appCode: String, authEntity: CertificationEntity) {
        currentEntity = convertEntity(authEntity)
        // Returns silently when the entity has no risk-certification info, yet currentEntity has
        // already been replaced, possibly with null, and the other fields keep their old values.
        if (currentEntity == null || currentEntity!!.kugouRiskCertificationInfo == null) return

        fromAuthFlow = true
        bizType = request
        this.appCode = appCode
        if (TextUtils.isEmpty(appCode)) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: openKgVertifyH5FromAuth: 没传appCode使用兜底值")
            this.appCode = "defaultAppCode"
        }
        SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: openKgVertifyH5: entity=$currentEntity")
        showVertifyBrowser(currentEntity!!.kugouRiskCertificationInfo!!.eventId, this.appCode)
    }

    private fun showVertifyBrowser(eventId: String?, appCode: String) {
        // A non-empty configured URL wins, otherwise a built-in base is used; the path is base +
        // eventId + "/fx_" + appCode, so event "E1" with app code "pay" gives base + "E1/fx_pay".
        val configUrl = ConfigManager.getInstance().getValue(HttpRequestType.COMMON_VERIFY_H5_URL)
        val baseUrl = if (TextUtils.isEmpty(configUrl)) "https://h5.vendor.example/apps/verify/dist/#/index/" else configUrl
        val vertifyUrl = baseUrl + eventId + "/fx_" + appCode
        SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: realOpenKgVertifyH5: url=$vertifyUrl")
        // The tag "common_vertify_from_kg" is what onEventMainThread matches to pick up this
        // page's result.
        LiveBaseManager.getInstance().showBrowser(
            LiveBaseManager.getInstance().application,
            vertifyUrl,
            "common_vertify_from_kg",
            false
        )
    }

    /**
     * Copies only the four fields the flow reads; a null entity gives null, which
     * openVertifyFromAuth treats as nothing to open.
     */
    private fun convertEntity(auth: CertificationEntity?): VertifyEntity? {
        if (auth == null) return null
        return VertifyEntity().apply {
            certChannel = auth.certChannel
            kugouRiskCertificationInfo = auth.kugouRiskCertificationInfo
            scene = auth.mScene
            transactionId = auth.transactionId
        }
    }

    /**
     * Builds one AuthResult for both paths: when fromAuthFlow or success is true, isSuccess comes
     * from isKugouVertify and the result is posted now; otherwise the server is told the status
     * and NotifyResultCallback sets isSuccess.
     */
    private fun notifyVertifyResult(isKugouVertify: Boolean, success: Boolean, h5data: String?) {
        val result = AuthResult().apply {
            appCode = KgVertifyManager.appCode
            requestCode = bizType
            isCancel = success
        }

        if (fromAuthFlow || success) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: 通知上一级业务")
            result.isSuccess = isKugouVertify
            // Null or empty h5data gives an empty message; any other text must be valid JSON, or
            // the JSONObject constructor throws JSONException.
            result.errorMsg = if (h5data.isNullOrEmpty()) "" else JSONObject(h5data).optString("error_msg")
            result.transactionId = currentEntity?.transactionId ?: ""
            EventBus2.getDefault().post(result)
        } else {
            // Without a context or an entity no status request is made and no result is posted at
            // all.
            val ctx = context ?: run {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: notifyVertifyResult: 出现异常，context is null")
                return
            }
            val entity = currentEntity ?: run {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: notifyVertifyResult: 出现异常，vertifyInfo is null")
                return
            }
            val loadingDialog = LoadingDialog(ctx, 500L, "")
            loadingDialog.show()
            val request = CertificationStatusRequest(ctx)
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: 请求接口certificationService/notifyCertifyStatus")
            // The dialog is handed to the callback, which dismisses it on every outcome.
            request.notifyCertifyStatus(entity.transactionId, "", entity.scene, NotifyResultCallback(loadingDialog, result))
        }
    }

    /**
     * Only events tagged as coming from the page opened in showVertifyBrowser are handled;
     * event.success becomes the first argument of notifyVertifyResult.
     */
    fun onEventMainThread(event: RcvH5WashedEvent?) {
        if (event != null && "common_vertify_from_kg" == event.from) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: 收到RcvH5WashedEvent: data$event")
            if (event.success) {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: h5回调通用验证成功")
                notifyVertifyResult(true, event.cancel, event.data)
            } else {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: h5回调通用验证失败")
                notifyVertifyResult(false, event.cancel, event.data)
            }
        }
    }

    /**
     * Called by OpenVertifyCallback when the created certification gives no page to open.
     */
    interface VertifyCallback {
        fun onComplete()
    }

    /**
     * Turns the server status answer into the posted AuthResult, reading currentEntity, appCode
     * and cacheTag from the enclosing object at call time.
     */
    class NotifyResultCallback(
        private val loadingDialog: LoadingDialog?,
        private val result: AuthResult
    ) : HttpCallbacks.HttpCallback {

        override fun onSuccess(data: String?) {
            loadingDialog?.dismiss()
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: onSuccess: data=$data")
            // Success is a substring test: any non-empty body containing "true" counts, and
            // everything else goes to onFail with code -1 and an empty message.
            if (!data.isNullOrEmpty() && data.contains("true")) {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: onSuccess: 验证成功")
                result.isSuccess = true
                result.transactionId = currentEntity!!.transactionId
                EventBus2.getDefault().post(result)

                // Only this appCode also posts cacheTag as a StringEvent.
                if ("yuShengCertification" == appCode) {
                    EventBus2.getDefault().post(StringEvent(cacheTag))
                }
            } else {
                onFail(-1, "")
            }
        }

        override fun onFail(code: Int, message: String?) {
            loadingDialog?.dismiss()
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: onFailure: code=$code ,message=$message")
            val realCode = code
            // Code 30001005 is posted as success with the entity's transaction id, just like a
            // confirmed status; -1 from onSuccess or onNetworkError falls into the failure branch
            // with an empty message.
            if (realCode == 30001005) {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: onFailure: 特殊错误码也认为验证成功")
                result.isSuccess = true
                result.transactionId = currentEntity!!.transactionId
                EventBus2.getDefault().post(result)
            } else {
                SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyHelper: notifyVertifyResult: onFailure: 验证失败")
                result.isSuccess = false
                result.errorMsg = message ?: ""
                EventBus2.getDefault().post(result)
            }
        }

        override fun onNetworkError() {
            onFail(-1, "")
        }
    }

    /**
     * Handles the createCertification answer for openVertify; its appCode copy is the value after
     * the default was applied.
     */
    class OpenVertifyCallback(
        private val loadingDialog: LoadingDialog?,
        private val callBack: VertifyCallback?,
        private val appCode: String,
        private val context: Context?
    ) : NetworkCallbacks.ObjectCallback<VertifyEntity>() {

        override fun onSuccess(vertifyEntity: VertifyEntity?) {
            loadingDialog?.dismiss()
            requesting = false
            // An answer with another channel, no risk info or an empty event id ends the flow
            // through onComplete, without opening a page or posting a result.
            if (vertifyEntity == null || "KU_GOU_RISK" != vertifyEntity.certChannel) {
                callBack?.onComplete()
                return
            }
            val kugouRisk = vertifyEntity.kugouRiskCertificationInfo
            if (kugouRisk == null || TextUtils.isEmpty(kugouRisk.eventId)) {
                callBack?.onComplete()
                return
            }
            // Stored before the page opens so notifyVertifyResult can later read its transaction
            // id and scene.
            currentEntity = vertifyEntity
            showVertifyBrowser(kugouRisk.eventId, appCode)
        }

        /**
         * Posts an AuthResult with isSuccess false, clears requesting, and shows a toast with the
         * server message or a fixed network text; callBack is not invoked on this path.
         */
        override fun onFail(code: Int, message: String?) {
            SdkLogUtil.logInfo("ks_sdk", "KgCommonVertifyManager: openKgVertifyH5: onFail: ")
            val failResult = AuthResult().apply {
                appCode = KgVertifyManager.appCode
                requestCode = bizType
                isSuccess = false
                errorMsg = message ?: ""
            }
            EventBus2.getDefault().post(failResult)
            loadingDialog?.dismiss()
            requesting = false
            FxToast.show(context, if (TextUtils.isEmpty(message)) "网络异常，请稍后重试" else message, 1)
        }

        override fun onNetworkError() {
            onFail(-1, "")
        }
    }
}
