/*
 * Keeps a locally cached "auto guess" flag in shared preferences in step with a server-side
 * option. fetchAutoGuessState queries the server, stores the returned flag and reports it with
 * type 1. On any failure it reports the cached value instead, so the query path never calls
 * onAutoGuessError. toggleAutoGuess sends the inverse of the cached value, then stores and reports
 * whatever the server returns with type 2 and logs a statistics event. On failure it reports an
 * error with type 2 and may show a toast. Callers reach it through the lazily created INSTANCE.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.StringIds
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessStateEntity

/**
 * @description 自动竞猜设置协议辅助类
 */
class AutoGuessProtocolHelper private constructor() {

    /**
     * Preference key shared by readAutoGuess and saveAutoGuess, so both always touch the same
     * cached flag.
     */
    private val prefKey = "key_auto_guess_state"
    interface AutoGuessCallback {
        fun onAutoGuessChanged(type: Int, autoGuess: Boolean) //type: 1请求状态 2修改状态
        fun onAutoGuessError(type: Int, errCode: Int, errMsg: String)
    }

    companion object {
        /**
         * Built once on first access; the synchronized lazy stops two threads from creating
         * separate helpers.
         */
        val INSTANCE: AutoGuessProtocolHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AutoGuessProtocolHelper()
        }
    }

    private fun readAutoGuess(): Boolean {
        // The default false is passed in, so an unset key reads as off.
        return SpUtils.get(AppFacade.getApplication(), prefKey, false) as Boolean
    }

    private fun saveAutoGuess(autoGuess: Boolean) {
        SpUtils.put(AppFacade.getApplication(), prefKey, autoGuess)
    }

    fun fetchAutoGuessState(callback: AutoGuessCallback?) {
        val cdnUrl = "https://fx.service.zaltatro.com/fxservice/miniprogram/app/guess/app/queryStarGuessOption"
        HttpClientFactory.newProtocolClient()
            .url(cdnUrl)
            .requestType(HttpRequestType.QUERY_STAR_GUESS_OPTION)
            .request(object : NetworkCallbacks.ResponseCallback<AutoGuessStateEntity>(){
                override fun onSuccess(t: AutoGuessStateEntity?) {
                    if(t == null) {
                        // A null body is routed to onFail, which falls back to the cached value.
                        onFail(-1, "")
                        return
                    }
                    // A reply without autoGuess counts as off and overwrites the cache.
                    val auto = t.autoGuess?:false
                    saveAutoGuess(auto)
                    callback?.onAutoGuessChanged(1, auto)
                }
                override fun onFail(errorCode: Int, errorMessage: String) {
                    // Query errors are not surfaced; the caller gets the last cached value as a
                    // normal type 1 change.
                    callback?.onAutoGuessChanged(1, readAutoGuess())
                }
                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
    }

    fun toggleAutoGuess(context: Context, callback: AutoGuessCallback?) {
        // The new value comes from the local cache, not from the server; for example, a cached
        // false sends autoGuess=true.
        val newAuto = !readAutoGuess()
        val cdnUrl = "https://fx.service.zaltatro.com/fxservice/miniprogram/app/guess/app/setStarGuessOption"
        HttpClientFactory.newProtocolClient()
            .param("autoGuess", newAuto)
            .url(cdnUrl)
            .requestType(HttpRequestType.SET_STAR_GUESS_OPTION)
            .request(object : NetworkCallbacks.ResponseCallback<AutoGuessStateEntity>(){
                override fun onSuccess(t: AutoGuessStateEntity?) {
                    if(t == null) {
                        onFail(-1, "")
                        return
                    }
                    val auto = t.autoGuess?:false
                    saveAutoGuess(auto)
                    // The server's reply, not newAuto, is what gets cached and reported.
                    callback?.onAutoGuessChanged(2, auto)
                    //关闭：2；打开：1
                    val value = if(!auto) "2" else "1"
                    StatisticsEvents.onEvent(context, "fx_game_yuyan_newauto_sucess", "", "", value)
                }
                override fun onFail(errorCode: Int, errorMessage: String) {
                    callback?.onAutoGuessError(2, errorCode, errorMessage)
                    // A toast appears only for a non-zero code with a message. A null body arrives
                    // as -1 with an empty message and shows none. A network error arrives as -1
                    // with the localized network-error text, so it is toasted.
                    if(errorCode != 0 && !TextUtils.isEmpty(errorMessage)) {
                        FxToast.show(context, errorMessage, Toast.LENGTH_SHORT, 1)
                    }
                }
                override fun onNetworkError() {
                    onFail(-1, context.getString(StringIds.common_loading_net_error))
                }
            })
    }
}
