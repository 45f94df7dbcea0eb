/*
 * Intercepts router page jumps using rules held in remote config. At init it registers with
 * FARouterManager and EventBus2, then loads a JSON list of rules into a map keyed by page id. The
 * map is rebuilt whenever a config update event arrives. When a jump targets a configured page, it
 * opens a browser, shows a dialog or shows a toast instead, and reports the jump as intercepted.
 */
package com.zaltatro.dorvatia.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2

object FARouterConfig : FARouterManager.IPageIntercept {

    // 唤起browser页面
    const val TYPE_BROWSER = 0
    // 唤起dialog页面
    const val TYPE_DIALOG = 1
    // 弹出toast提示
    const val TYPE_TOAST = 2

    /**
     * Maps pageIds to their rule. Each reload clears and refills it, and onPageIntercept reads it.
     */
    private val configMap = mutableMapOf<String, InterceptorConfig>()

    init {
        FARouterManager.getInstance().registPageInterceptListener(this)
        EventBus2.getInstance().register(this)
        updateConfig()
    }

    fun preInit() {
    }

    private fun updateConfig() {
        // Clearing first means an empty or unparsable config leaves no rules at all.
        configMap.clear()
        val configStr = FAConstant.getRouterInterceptor()
        if (TextUtils.isEmpty(configStr)) {
            AppLog.debug("xyz", "configStr 空")
            return
        }
        try {
            val configList = Gson().fromJson<List<InterceptorConfig>>(
                    configStr, object : TypeToken<List<InterceptorConfig>>() {}.type)
            // Gson can leave pageIds null despite its non-null type. The !! then throws and is
            // caught below, so only entries before that one stay loaded. A repeated pageIds keeps
            // the last rule.
            configList.forEach { config ->
                configMap[config.pageIds!!] = config
            }
            AppLog.debug("xyz", configMap.toString())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onEventMainThread(event: RemoteConfigStore.ConfigUpdateEvent?) {
        updateConfig()
    }

    override fun onPageJumpError(context: Context?, routerId: String?, bundle: Bundle?, e: Exception?) {

    }

    /**
     * Returns true only when pageIds has a rule. The original jump is then suppressed, even if the
     * rule's type matches no branch.
     */
    override fun onPageIntercept(context: Context?, pageIds: String?, bundle: Bundle?): Boolean {
        try {
            // A null pageIds never matches, because keys are non-null strings.
            if (configMap.containsKey(pageIds)) {
                val config = configMap[pageIds]
                when(config?.type) {
                    TYPE_BROWSER -> {
                        // 唤起browser页面
                        if (!TextUtils.isEmpty(config.data)) {
                            DorvatiaRouter.showBrowserPage(context, config.data)
                        }
                    }
                    TYPE_DIALOG -> {
                        // 弹出一个dialog
                        val activity = if (context is Activity) context else DorvatiaRouter.getTopActivity()
                        DialogUtils2.show(
                                activity, null, config.data, "确定", null)
                    }
                    TYPE_TOAST -> {
                        // 弹出提示语
                        FxToast.show(context, config.data)
                    }
                }
                // Reached for any configured page, including unknown types and a browser rule with
                // empty data.
                return true
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
        // Reached when there is no rule, or when showing the action threw an exception.
        return false
    }

    data class InterceptorConfig(val pageIds: String, val type: Int, val data: String)
}
