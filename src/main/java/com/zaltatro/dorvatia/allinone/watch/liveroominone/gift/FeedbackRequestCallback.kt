/*
 * Handles the outcome of the feedback config request, but its success, failure and network-error
 * handlers are all empty, so responses are discarded.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

/**
 * 礼物反馈配置请求回调
 */
internal class FeedbackRequestCallback : NetworkCallbacks.BaseStringCallback() {


    override fun onSuccess(result: String?) {

    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {

    }

    override fun onNetworkError() {

    }

}
