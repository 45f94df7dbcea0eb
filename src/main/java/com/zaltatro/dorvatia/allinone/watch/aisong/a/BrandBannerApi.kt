/*
 * Fetches the AI brand banner setting for one singer with a GET request, passing singerKugouId and
 * delivering the parsed AIBrandSettingEntity to the given callback.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.a

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AIBrandSettingEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object BrandBannerApi {
    /**
     * 请求番外篇横幅配置
     */
    fun fetchBannerSetting(singerKugouId: Long, callback: NetworkCallbacks.ObjectCallback<AIBrandSettingEntity>?) {
        val url = "https://api.live.example/platform/operationai/brand/getBannerSetting"
        // Uses GET, unlike the AI song detail and ext lookups, which use POST.
        HttpClientFactory.newDefaultClient()
                .url(url)
                .requestType(HttpRequestType.AI_BRAND_BANNER_SETTING)
                .params("singerKugouId", singerKugouId)
                .get()
                .callback(callback)
    }

}
