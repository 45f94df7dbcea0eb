package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.base.protocol.CommonParams
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.recharge.strategy.fx.pay.PayParamsHelper
import com.zaltatro.common.config.AppConfig
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * Caches the single-mic setting from the last successful request and allows only one request at a
 * time.
 */
object NewSingLiveConfigManager {

    private var mConfig: NewSingLiveConfigEntity? = null

    // 配置请求是否正在进行
    private var mIsRequesting = false

    // 请求进行中又被要求刷新时，待请求完成后再发通知
    private var mPendingRefresh = false

    /**
     * All three switches read an unset key as 1, so each counts as on by default.
     */
    fun isSecondarySwitchOn(): Boolean = AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.newSingleSecondarySwitch, 1) == 1

    fun isTertiarySwitchOn(): Boolean = AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.newSingleTertiarySwitch, 1) == 1

    fun isPrimarySwitchOn(): Boolean = AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.newSinglePrimarySwitch, 1) == 1

    /** Whether the new single-mic live is on at all (the primary switch). */
    @JvmStatic
    fun isEnabled(): Boolean = isPrimarySwitchOn()

    /** Whether seat changes follow the new single-mic rules (the secondary switch). */
    @JvmStatic
    fun isNewSingleMode(): Boolean = isSecondarySwitchOn()

    /** Whether pull addresses are asked from the mic pull-stream service (the tertiary switch). */
    @JvmStatic
    fun isOptionGi(): Boolean = isTertiarySwitchOn()

    fun fetchConfig(refresh: Boolean) {
        // While a request is in flight, no second one starts. Only the flag is kept, and a
        // requested refresh stays pending, so a later false does not replace an earlier true.
        if (mIsRequesting) {
            mPendingRefresh = mPendingRefresh || refresh
        } else {
            mIsRequesting = true
            // The millisecond "t" parameter makes each request URL distinct.
            HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/kugroup/v4/mike/getSingleMicSetting").addParam("roomId", GroupStatusManager.getInstance().teamId).addJsonParams(PayParamsHelper.addStandardParams(JSONObject(), GroupStatusManager.getInstance().teamId.toLong())).addParams(CommonParams.putBaseParams(null)).addParam("t", System.currentTimeMillis().toString()).setHeaders(*CommonParams.buildHeaders()).setConfigKey(FxConfigKey("show.kuqun.url.mike_getSingleMicSetting")).execute(object : NetworkCallbacks.ObjectCallback<NewSingLiveConfigEntity>() {
                override fun onNetworkError() {
                    // On error or failure, only the in-flight flag is cleared. The old config
                    // stays, no event is posted, and a pending refresh waits for the next success.
                    mIsRequesting = false
                }

                public override fun onFail(errorCode: Int?, errorMessage: String?) {
                    mIsRequesting = false
                }

                public override fun onSuccess(entity: NewSingLiveConfigEntity) {
                    onConfigLoaded(entity, refresh)
                }
            })
        }
    }

    private fun onConfigLoaded(entity: NewSingLiveConfigEntity, force: Boolean) {
        mIsRequesting = false
        mConfig = entity
        // The config is stored on every success, but listeners are notified only if this call or a
        // queued call asked for a refresh.
        if (mPendingRefresh || force) {
            mPendingRefresh = false
            EventBus.getDefault().post(NewSinglePlaceholder())
        }
    }

    fun getMyselfValue(): MyselfValue? = mConfig?.myselfValue

    /**
     * This turns true after the first success and stays true, because nothing here clears mConfig.
     */
    fun hasConfig(): Boolean = mConfig != null

    fun getApplyConfigList(): List<ApplyConfigList>? = mConfig?.applyAuditSettingConfigList

    fun getCountConfigList(): List<CountConfigList>? = mConfig?.countConfigList
}
