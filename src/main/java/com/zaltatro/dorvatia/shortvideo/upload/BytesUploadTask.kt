package com.zaltatro.dorvatia.shortvideo.upload

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.RequestSender
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams
import java.io.ByteArrayInputStream
import java.util.HashMap
import org.apache.http.Header
import org.apache.http.entity.InputStreamEntity
import org.apache.http.message.BasicHeader

class BytesUploadTask(
    private val authorization: String?,
    //文件名
    private val fileName: String?,
    //文件的扩展名
    private val extendName: String?,
    private val content: ByteArray?
) {
    fun upload(): UploadResponseHandler {
        val controller = UploadResponseHandler()
        if (authorization != null && fileName != null && extendName != null) {
            if (content != null && content.size != 0) {
                val inputStream = ByteArrayInputStream(content)
                val entity = InputStreamEntity(inputStream, inputStream.available().toLong())
                val headers = arrayOf<Header>(
                    BasicHeader(
                        "Content-Length",
                        inputStream.available().toString()
                    )
                )
                val requestParams = RequestParams()
                requestParams.put("bucket", "fxmimage")
                requestParams.put("extendname", extendName)
                requestParams.put("userid", GlobalUser.getUserId())
                requestParams.put("token", GlobalUser.getToken())
                requestParams.put("", 1)
                requestParams.put("filename", fileName)
                requestParams.put("authorization", authorization)
                requestParams.put("appid", AppFacade.getAppId())
                requestParams.put("mid", AppFacade.getMid())
                requestParams.put("dfid", AppFacade.getDeviceFingerprint())
                requestParams.put("clientver", AppFacade.getVersionCode().toString())
                val clientTime = System.currentTimeMillis() / 1000
                requestParams.put("clienttime", clientTime)
                requestParams.put("body_empty", 1)
                val sortedParams = HashMap<String, Any?>()
                sortedParams["bucket"] = "fxmimage"
                sortedParams["extendname"] = extendName
                sortedParams["userid"] = GlobalUser.getUserId()
                sortedParams["token"] = GlobalUser.getToken()
                sortedParams[""] = 1
                sortedParams["filename"] = fileName
                sortedParams["authorization"] = authorization
                sortedParams["appid"] = AppFacade.getAppId()
                sortedParams["mid"] = AppFacade.getMid()
                sortedParams["dfid"] = AppFacade.getDeviceFingerprint()
                sortedParams["clientver"] = AppFacade.getVersionCode().toString()
                sortedParams["clienttime"] = clientTime
                sortedParams["body_empty"] = 1
                val signature = SignUtils.sign(SignUtils.toParamString(sortedParams), "")
                requestParams.put("signature", signature)
                RequestSender.post(
                    ApplicationController.getContext(),
                    "https://upload.example/v2/upload?$requestParams",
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
