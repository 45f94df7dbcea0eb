/*
 * Builds and enqueues a sticker file authorization request and returns its request handle, so the
 * caller can track the request.
 */
package com.zaltatro.shortvideoapp.module.sticker

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.shortvideoapp.module.sticker.StickerAuthorizationProtocol.AuthorizationCallback

class StickerAuthorizationRequester {
    fun requestAuthorization(
        source: Int?,
        bucket: String?,
        filename: String?,
        method: String?,
        callback: AuthorizationCallback?
    ): RequestHandle<*>? {
        // If source, filename or bucket is missing, nothing is sent, null is returned and the
        // callback is not called here; a null method is sent as an empty string instead.
        if (source == null || filename == null || bucket == null) return null
        return HttpClientFactory.newDefaultClient()
            .url("https://service.example/fx_sticker_service/room/highlight/bss/authorization")
            .requestType(HttpRequestType.FH)
            .param("source", source)
            .param("filename", filename)
            .param("bucket", bucket)
            .param("method", method ?: "")
            .build()
            .enqueue(callback)
    }
}
