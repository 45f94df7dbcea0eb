/*
 * Asks for upload info for a file in a caller-chosen bucket. It posts the bucket, extension, user
 * id, token, filename and authorization as a query string to the URL from
 * CommonRequestHelper.getMultipartInitiateUrl. The returned UploadResponseHandler is the callback
 * for that post. If authorization or filename is null, the extension is blank or any exception
 * occurs, it comes back without a request having been sent.
 */
package com.zaltatro.shortvideo.upload

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.RequestSender
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler
import org.apache.http.Header

class SignedUploadRequest(private val authorization: String?, private val bucket: String?, private val filename: String?) {
    fun requestUploadInfo(): UploadResponseHandler {
        val callback = UploadResponseHandler()
        try {
            if (authorization == null || filename == null) {
                return callback
            }
            @Suppress("DEPRECATION")
            val headers = arrayOf<Header>()
            val params = RequestParams()
            var extendName: String = ""
            // The same first-dot rule applies as in MultipartInitiateRequest: "a.b.mp4" gives
            // "b.mp4", and a name without a dot sends no request.
            val dotIndex = filename.indexOf(".")
            if (dotIndex >= 0) {
                extendName = filename.substring(dotIndex + 1)
            }
            if (extendName.isBlank()) {
                return callback
            }
            val url = CommonRequestHelper.getMultipartInitiateUrl()
            // The bucket is put exactly as passed to the constructor, including null, since only
            // authorization and filename are checked.
            params.put("bucket", bucket)
            params.put("extendname", extendName)
            params.put("userid", GlobalUser.getUserId())
            params.put("token", GlobalUser.getToken())
            params.put("filename", filename)
            params.put("authorization", authorization)
            SignUtils.joinParams(params)
            val dataPack = "$url?$params"
            RequestSender.post(ApplicationController.getContext(), dataPack, headers, null, callback)
        } catch (ignored: Exception) {
        }
        return callback
    }
}
