/*
 * Recognizes ad-system deeplinks and asks a server which room deeplink an ad id maps to, returning
 * the answer through DeeplinkCallback. isAdsystemDeeplink only reads the query string.
 * fetchDeeplink sends the aid, the original link and the encrypted cached oaid. Every failure path
 * reports null: an empty link, a missing aid, a network error or a server failure. DeeplinkEntity
 * is the response shape, and it maps its numeric source to an entry Source.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.net.Uri
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.enterproxy.Source
import kotlin.jvm.JvmStatic

object FxDeeplinkEnterRoomHelper {

    /**
     * True only when the link has a non-empty aid query parameter and a source parameter exactly
     * equal to the literal below; a link with that source but no aid returns false.
     */
    @JvmStatic
    fun isAdsystemDeeplink(deeplink: String?): Boolean {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        val uri = Uri.parse(deeplink);
        val aid = uri.getQueryParameter("aid");
        val source = uri.getQueryParameter("source");
        return !TextUtils.isEmpty(aid) && TextUtils.equals("kugou_adsystem", source);
    }


    /**
     * For an empty link or a missing aid, null is delivered at once on the calling thread;
     * otherwise the callback fires later from the request's callback.
     */
    @JvmStatic
    fun fetchDeeplink(sourceDeeplink: String?, action: DeeplinkCallback) {
        if (TextUtils.isEmpty(sourceDeeplink)) {
            action.onResult(null)
            return
        }
        val uri = Uri.parse(sourceDeeplink);
        val aid = uri.getQueryParameter("aid");
        if (TextUtils.isEmpty(aid)) {
            action.onResult(null)
            return
        }
        HttpClientFactory.newLongClient().url("https://api.example/adsystem/room/deeplink")
                .requestType(HttpRequestType.FM)
                .param("aid", aid).param("deeplink", sourceDeeplink).param("oaid", AppFacade.getOaidFromCacheAndEncrypt()).build()
                .enqueue(object : NetworkCallbacks.ObjectCallback<DeeplinkEntity>() {
                    override fun onNetworkError() {
                        action.onResult(null)
                    }

                    // A successful response may still carry a null entity, and it is passed on
                    // unchanged, so the receiver must handle null here too.
                    override fun onSuccess(entity: DeeplinkEntity?) {
                        deliver(entity)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        action.onResult(null)
                    }

                    fun deliver(deeplinkEntity: DeeplinkEntity?) {
                        action.onResult(deeplinkEntity)
                    }


                })
    }

    /**
     * 接口返回的请求
     */
    data class DeeplinkEntity(
            val referId: Int = 0,
            val deeplink: String = "",
            val dataId: Int,
            val dataType: Int,
            val source: Int
    ): BaseEntity {

        /**
         * Source 1 and source 2 map to their own ad sources; any other value falls back to
         * AD_DEEPLINK_DEFAULT.
         */
        fun getFASource(): Source {
            return when (source) {
                1 -> Source.AD_DEEPLINK_TODAY_HEADLINE
                2 -> Source.AD_DEEPLINK_QUICK_HAND
                else -> Source.AD_DEEPLINK_DEFAULT
            }
        }
    }

    /**
     * 返回DeeplinkEntity的回调
     */
    interface DeeplinkCallback {
        /**
         * Null means no deeplink is available, whatever the cause.
         */
        fun onResult(deeplinkEntity: DeeplinkEntity?)
    }
}
