/*
 * Opens the full-screen digital-collection player from a web page request. It copies url, cover
 * and contentType from the JSON into a DigitalCollectionPlayEntity and wraps that in a Bundle
 * under "key_play_info". DorvatiaRouter then shows the player on the bridge's activity. Nothing is
 * sent back on the callback, even when one is given.
 */
package com.zaltatro.dorvatia.allinone.common.web.business

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.web.BridgeHandler
import com.zaltatro.dorvatia.allinone.common.web.WebCallback
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionPlayEntity
import org.json.JSONObject

class OpenFullScreenVideoHandler : BridgeHandler() {
    override fun handle(type: Int, jsonObject: JSONObject, callBack: String?, jsAdapter: WebCallback) {
        val url: String? = jsonObject.optString("url")
        // optString returns "" for a missing key, so a request without "url" opens nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val cover: String? = jsonObject.optString("cover", "")
        // A missing or non-numeric contentType reads as 0.
        val contentType: Int = jsonObject.optInt("contentType")
        Log.d(TAG, "handle: CMD_DIGITAL_COLLECTION_VIDEO $url")
        val playEntity: DigitalCollectionPlayEntity? = DigitalCollectionPlayEntity()
        playEntity!!.videoUrl = url
        playEntity.videoCover = cover
        playEntity.contentType = contentType
        val bundle: Bundle? = Bundle()
        bundle!!.putParcelable("key_play_info", playEntity)
        DorvatiaRouter.showDigitalPlayerActivity(jsAdapter.getActivity(), bundle)
    }

    companion object {
        private val TAG: String? = "OpenFullScreenVideo"
    }
}
