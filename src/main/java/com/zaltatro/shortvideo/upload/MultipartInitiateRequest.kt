/*
 * Starts a multipart upload by posting a signed initiate request. initiateUpload takes the file
 * extension from the name and collects the bucket, user, token, app and device identifiers plus
 * the current time in seconds. It signs a map holding the same keys and values, then appends
 * everything as the query string. The same UploadResponseHandler, which is also the callback given
 * to RequestSender.post, is returned in every case. If either constructor value is null, the
 * extension is blank or an exception occurs, it comes back without a request having been sent.
 */
package com.zaltatro.shortvideo.upload

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.RequestSender
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler
import org.apache.http.Header

class MultipartInitiateRequest(private val authorization: String?, private val filename: String?) {
    fun initiateUpload(): UploadResponseHandler {
        val callback = UploadResponseHandler()
        try {
            if (authorization == null || filename == null) {
                return callback
            }
            @Suppress("DEPRECATION")
            val headers = arrayOf<Header>()
            val params = RequestParams()
            var extendName = ""
            // The extension is everything after the first dot, so "clip.final.mp4" yields
            // "final.mp4", while "video" yields "" and sends nothing.
            val dotIndex = filename.indexOf(".")
            if (dotIndex >= 0) {
                extendName = filename.substring(dotIndex + 1)
            }
            if (extendName.isBlank()) {
                return callback
            }
            params.put("bucket", "fxmvideo")
            params.put("extendname", extendName)
            params.put("userid", GlobalUser.getUserId())
            params.put("token", GlobalUser.getToken())
            params.put("filename", filename)
            params.put("authorization", authorization)
            params.put("appid", AppFacade.getAppId())
            params.put("mid", AppFacade.getMID())
            params.put("dfid", AppFacade.getDeviceFingerprint())
            params.put("clientver", AppFacade.getVersionCode().toString())
            // The time is read once and used in both params and signMap, so the signed clienttime
            // equals the sent one.
            val clientTime = System.currentTimeMillis() / 1000
            params.put("clienttime", clientTime)
            // signMap must hold exactly the keys and values put into params, apart from signature;
            // changing one side without the other makes the signature cover values that differ
            // from the query.
            val signMap: MutableMap<String, Any?> = HashMap()
            signMap["bucket"] = "fxmvideo"
            signMap["extendname"] = extendName
            signMap["userid"] = GlobalUser.getUserId()
            signMap["token"] = GlobalUser.getToken()
            signMap["filename"] = filename
            signMap["authorization"] = authorization
            signMap["appid"] = AppFacade.getAppId()
            signMap["mid"] = AppFacade.getMID()
            signMap["dfid"] = AppFacade.getDeviceFingerprint()
            signMap["clientver"] = AppFacade.getVersionCode().toString()
            signMap["clienttime"] = clientTime
            params.put("signature", SignUtils.sign(SignUtils.joinParams(signMap), ""))
            // The string form of RequestParams becomes the query string, and the post itself is
            // sent with a null body.
            val url = "https://upload.example/v2/multipart/initiate?$params"
            RequestSender.post(ApplicationController.getContext(), url, headers, null, callback)
        } catch (ignored: Exception) {
        }
        return callback
    }

}
