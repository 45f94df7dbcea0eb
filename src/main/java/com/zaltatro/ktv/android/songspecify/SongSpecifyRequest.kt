/*
 * Requests the specify data for one song. requestSpecify gathers the song id and client fields
 * into a sorted map and signs it. It then appends the query string and sign to a GET URL and
 * enqueues the request. SpecifyCallback forwards the parsed RespSongSpecify, or an error, to the
 * optional SpecifyListener.
 */
package com.zaltatro.ktv.android.songspecify

import android.content.Context

import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.dto.sing.song.songs.RespSongSpecify
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.pro.base.ProtocolCallback
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.ktv.framework.common.util.SignHelper
import com.zaltatro.yusheng.allinone.adapter.AdapterManager

import java.util.TreeMap

class SongSpecifyRequest (context: Context) {
    fun requestSpecify(songId: Int, listener: SpecifyListener?) {
        // A TreeMap keeps its keys sorted (offLineReplace, platform, songId, version), so the
        // signing call and the query-string call both receive the same key order.
        val paramsMap = TreeMap<String, Any>()
        paramsMap["songId"] = songId
        paramsMap["offLineReplace"] = 0
        paramsMap["version"] = KuqunFacade.getSdkVersion()
        paramsMap["platform"] = KuqunFacade.getPlatformType()
        val sign = SignHelper.signParamsCopy(paramsMap)
        val url = "https://song-api.example/sing7/song/json/v2/cdn/specify.do?${SignHelper.buildQueryString(paramsMap)}&sign=${sign}"
        val httpGet = AdapterManager.getFactory().getNetworkAdapter().getAgentA().setUrl(url)
        httpGet.get().enqueue(SpecifyCallback(listener))
    }

    class SpecifyCallback(private val listener: SpecifyListener?) :
        NetworkCallbacks.ResponseCallback<RespSongSpecify>() {
        override fun onSuccess(o: RespSongSpecify?) {
            deliver(o)
        }

        fun deliver(data: RespSongSpecify?) {
            listener?.onSuccess(data)
        }

        override fun onFail(code: Int?, errorMsg: String?) {
            // A null code skips the listener entirely, so the caller gets neither a success nor an
            // error for that failure.
            code?.let { listener?.onError(it, errorMsg, ProtocolErrorType.server) }
        }

        override fun onNetworkError() {
            listener?.onError(100000,
                "当前没有网络,请检查网络设置",
                ProtocolErrorType.network)
        }
    }

    interface SpecifyListener : ProtocolCallback<RespSongSpecify>
}
