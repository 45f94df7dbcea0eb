package com.zaltatro.dorvatia.shortvideo.upload

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.RequestSender
import java.io.ByteArrayInputStream
import org.apache.http.Header
import org.apache.http.entity.InputStreamEntity
import org.apache.http.message.BasicHeader

class BucketUploadTask(
    private val authorization: String?,
    //上传到的bucket值
    private val bucket: String?,
    //文件名
    private val filename: String?,
    //文件的扩展名
    private val extendname: String?,
    private val content: ByteArray?
) {
    fun upload(): UploadResponseHandler {
        val controller = UploadResponseHandler()
        if (authorization != null && filename != null && extendname != null) {
            if (content != null && content.size != 0) {
                val inputStream = ByteArrayInputStream(content)
                val entity = InputStreamEntity(inputStream, inputStream.available().toLong())
                val headers = arrayOf<Header>(
                    BasicHeader(
                        "Content-Length",
                        inputStream.available().toString()
                    ), BasicHeader("Authorization", authorization)
                )
                val params = RequestParams()
                params["bucket"] = bucket
                params["extendname"] = extendname
                params.put("userid", GlobalUser.getUserId())
                params["token"] = GlobalUser.getToken()
                params.put("", 1)
                params["filename"] = filename
                params.put("body_empty", 1)
                SignUtils.signParams(params)
                RequestSender.post(
                    ApplicationController.getContext(),
                    "https://upload.example/v3/upload?" + params.toRequestParams(),
                    headers,
                    entity,
                    null,
                    controller
                )
            }
        }
        return controller
    }
}
