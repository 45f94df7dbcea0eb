/*
 * Fetches a share hash for a room id with one GET request carrying the room id and the value from
 * YSFacade.refresh(). The response callback writes the result into a local variable, which is then
 * logged and returned.
 */
package com.zaltatro.android.kuqun.share2

import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.yusheng.allinone.YSFacade
import org.json.JSONObject

class ShareHashLoader {
    companion object ShareHashCompanion {
        // Requests the share hash for the room id; the hash is taken from the "hash" field of the response
        @JvmStatic
        fun getShareHash(rid: Int): String {
            // Holds the value returned after execute; it stays empty unless onSuccess ran with a
            // non-null body containing "hash".
            var shareHash = ""
            HttpClientFactory.newDefaultClient()
                    .setUrl("https://party.example/multiparty/partyService/share/generate")
                    .useGetMethod()
                    .addParam("std_rid", rid)
                    .addParam("std_kid", YSFacade.refresh())
                    .execute(object :NetworkCallbacks.ResultCallback(){
                        override fun onSuccess(rawBody: String?) {
                            super.onSuccess(rawBody)
                            if(rawBody!=null){
                                // JSONObject throws JSONException if the body is not a JSON
                                // object.
                                val json = JSONObject(rawBody)
                                shareHash = json.optString("hash","")
                            }
                        }

                    })

            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag("getShareHash", shareHash)
            return shareHash
        }
    }
}
