/*
 * Sends a topping request for one dynamic item, passing the operation code opt through unchanged,
 * and returns the response to the callback.
 */
package com.zaltatro.allinone.watch.dynamic.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * Description : 置顶接口
 */
class DynamicToppingProtocol {

    fun toggleTopping(
        context: Activity,
        dynamicId: String,
        opt: Int,
        callback: NetworkCallbacks.ResponseCallback<Any>
    ) {
        // setPageClass tags the request with the calling activity's class; the config key comes
        // from the companion getter, which reads HttpRequestType on each access.
        HttpClientFactory.newDefaultClient()
            .addParam("dynamicId", dynamicId)
            .addParam("opt", opt)
            .setUrl("https://service.example/platform_business_service/star_dynamic/v3/topping")
            .setConfigKey(Companion.toppingConfigKey).build()
            .setPageClass(context.javaClass).execute(callback)
    }

    companion object {
        private val toppingConfigKey: FxConfigKey
            get() = HttpRequestType.STAR_DYNAMIC_TOPPING
    }


}
