/*
 * Uploads a bitmap as an image file in two asynchronous stages. requestUploadAuth first obtains an
 * upload authorization, either through UploadHelper or through a direct authorization request
 * depending on a feature flag. The matching callback then passes the bitmap and authorization to
 * CompressUploadTask, which downscales and compresses off the main thread. Its result is posted
 * with the authorization header to an upload URL built from config. Every stage reports only to
 * the caller's UploadCallback, through onUploadSuccess with the parsed result or onUploadFailed.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.helper

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.AsyncTask
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper
import com.zaltatro.dorvatia.allinone.network.callback.CommonResponseCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketUploadAuthEntity
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadEntity
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.apache.http.Header
import org.apache.http.entity.InputStreamEntity
import org.apache.http.message.BasicHeader

object ImageUploader {

    /**
     * Returns the handle of the authorization request only; the compression and upload that follow
     * a successful authorization run separately and are not covered by this handle. A null bitmap
     * still sends the request, but both auth callbacks then report failure.
     */
    fun requestUploadAuth(bitmap: Bitmap?, callback: UploadCallback): RequestHandle<*> {
        val requestHandle: RequestHandle<*>
        // The flag picks the auth source and its callback type. Both callbacks call
        // compressAndUpload only when they get a non-empty authorization string and a non-null
        // bitmap.
        if (FAConstant.isCloudStorageV3Enabled()) {
            requestHandle = UploadHelper.uploadSimple("videorecordimg", CommonAuthCallback(bitmap, callback))
        } else {
            requestHandle = HttpClientFactory.newDefaultClient().configKey(HttpRequestType.AUTHORIZATION_URL).url("http://storage.example/v2/authorization").param("bucket", "videorecordimg").param("method", "POST").param("userid", GlobalUser.getUserId().toLong()).param("version", AppFacade.getVersionCode().toInt()).param("token", GlobalUser.getToken()).param("appid", AppFacade.getAppId().toInt()).param("mid", AppFacade.getMID()).param("dfid", AppFacade.getDeviceFingerprint()).build().enqueue(DiyRocketAuthCallback(bitmap, callback))
        }
        return requestHandle
    }

    /**
     * Quality is fixed at 75 here and is the starting quality for compressToPng.
     */
    private fun compressAndUpload(bitmap: Bitmap, authorization: String, callback: UploadCallback) {
        // doInBackground runs on a worker thread, and onPostExecute runs back on the main thread,
        // where the upload request is enqueued.
        CompressUploadTask(75, authorization, callback).execute(bitmap)
    }

    /**
     * 宽或高超过2048时按比例缩小，否则原图返回
     */
    private fun downscale(bitmap: Bitmap): Bitmap {
        // Example: 4096x3072 gives scale 2048/4096 = 0.5, producing 2048x1536. 1000x3000 gives
        // 2048/3000 ≈ 0.683, which keeps the long side at 2048. A bitmap of 2048x2048 or smaller
        // is returned as the same instance.
        val width = bitmap.width
        val height = bitmap.height
        return if (width <= 2048.0f && height <= 2048.0f) {
            bitmap
        } else {
            // Dividing by the longer side keeps the aspect ratio and brings the longer side to
            // exactly the 2048 limit.
            val scale = 2048.0f / (if (width >= height) width.toFloat() else height.toFloat())
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
        }
    }

    /**
     * 逐步降低压缩质量，直到结果不超过2MB或质量降到0
     */
    private fun compressToPng(bitmap: Bitmap, quality: Int): ByteArray {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Trace from 75: the step is 5 because 75 ≤ 80, so the image is compressed at 75, 70,
            // …, 5. That is at most 15 attempts. The loop exits when the output fits or the
            // quality reaches 0. If every attempt is oversized, the last attempt's bytes are
            // returned anyway.
            var currentQuality = quality
            do {
                // The reset discards the previous attempt so that size() measures only the current
                // encoding.
                byteArrayOutputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.PNG, currentQuality, byteArrayOutputStream)
                currentQuality -= if (currentQuality > 80) 10 else 5
                if (byteArrayOutputStream.size() <= 2097152) {
                    break
                }
            } while (currentQuality > 0)
            byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
            // Any exception during compression yields an empty array instead of propagating.
            ByteArray(0)
        }

    }

    private fun sendBytesToServer(bs: ByteArray, authorization: String, callback: UploadCallback) {
        val uploadUrlConfig = FxConfigManager.getInstance().getConfigValue(HttpRequestType.UPLOAD_URL)
        // An empty configured value falls back to the default storage URL before the helper
        // rewrites it.
        val uploadUrl = CommonRequestHelper.getBssulUploadUrl(if (TextUtils.isEmpty(uploadUrlConfig)) "http://storage.example/upload" else uploadUrlConfig)
        val finalUrl = buildAuthorizedUrl(uploadUrl)
        // The authorization from the auth step is sent as the Authorization header. Content-Length
        // is the exact byte count, which matches the stream length given to the entity.
        val headers = arrayOf<Header>(BasicHeader("Authorization", authorization), BasicHeader("Content-Length", bs.size.toString()))
        val stream = ByteArrayInputStream(bs)
        val entity = InputStreamEntity(stream, stream.available().toLong())
        HttpClientFactory.newEncodeClient().upload().headers(*headers).entity(entity).url(finalUrl).enqueue(SingleFileUploadCallback(callback))
    }

    /**
     * An empty input URL returns an empty string. Otherwise the identity, bucket and extension
     * parameters are serialized and appended after a single "?", so the input is expected not to
     * carry its own query.
     */
    fun buildAuthorizedUrl(url: String): String {
        return if (TextUtils.isEmpty(url)) {
            ""
        } else {
            val params = RequestParams()
            params.put("bucket", "videorecordimg")
            params.put("extendname", "png")
            params.put("use_ext", "1")
            params.put("appid", AppFacade.getAppId().toString() + "")
            params.put("userid", GlobalUser.getUserId())
            params.put("token", GlobalUser.getToken())
            params.put("appid", AppFacade.getAppId())
            params.put("mid", AppFacade.getMID())
            params.put("dfid", AppFacade.getDeviceFingerprint())
            CommonRequestHelper.addBodyEmptyParam(params)
            url + "?" + params.toRequestParams()
        }
    }

    /**
     * 图片上传回调
     *
     * @see ImageUploader
     */
    interface UploadCallback {
        /**
         * 上传成功
         *
         * @param r 文件上传结果
         */
        fun onUploadSuccess(r: SingleFileUploadResult)

        /**
         * 上传失败，不需要区分失败原因
         */
        fun onUploadFailed()
    }

    /**
     * 解析上传接口的返回结果，回调上传成功或失败。
     *
     * @see ImageUploader
     */
    private class SingleFileUploadCallback(private val callback: UploadCallback) : ResponseCallback<SingleFileUploadEntity> {

        /**
         * Success is reported only when both the response body and its inner data are non-null.
         * The inner data is cast unchecked to a string map for SingleFileUploadResult. Any other
         * shape counts as failure.
         */
        override fun onSuccess(response: NetResponse<SingleFileUploadEntity>?) {
            val entity = response?.data
            if (entity != null) {
                val data = entity.data
                if (data != null) {
                    val result = SingleFileUploadResult(data as Map<String, String>)
                    callback.onUploadSuccess(result)
                    return
                }
            }
            callback.onUploadFailed()
        }

        override fun onFailure(response: NetResponse<SingleFileUploadEntity>) {
            callback.onUploadFailed()
        }
    }

    /**
     * 异步缩放并压缩图片，然后上传到服务器。
     */
    private class CompressUploadTask(private val quality: Int, private val authorization: String, private val callback: UploadCallback) : AsyncTask<Bitmap, Void, ByteArray>() {

        /**
         * Only the first bitmap is used. A missing or null bitmap produces null.
         */
        override fun doInBackground(vararg bitmaps: Bitmap?): ByteArray? {
            return if (bitmaps.size <= 0) {
                null
            } else {
                val b = bitmaps[0] ?: return null
                val scaleImg = downscale(b)
                if (scaleImg != null) compressToPng(scaleImg, quality) else null
            }
        }

        override fun onPostExecute(bs: ByteArray?) {
            super.onPostExecute(bs)
            // A null result skips the upload step entirely.
            if (bs != null) sendBytesToServer(bs, authorization, callback)
        }
    }

    /**
     * Handles the non-v3 authorization response. A network error, a server failure, a null entity,
     * an empty authorization or a null bitmap each end in onUploadFailed.
     */
    private class DiyRocketAuthCallback(private val bitmap: Bitmap?, private val callback: UploadCallback) : ObjectCallback<DiyRocketUploadAuthEntity>() {
        override fun onNetworkError() {
            callback.onUploadFailed()
        }

        override fun onSuccess(entity: DiyRocketUploadAuthEntity?) {
            handleAuthEntity(entity)
        }

        override fun onFail(errorCode: Int, errorMessage: String) {
            handleAuthFailure(errorCode, errorMessage)
        }

        private fun handleAuthEntity(entity: DiyRocketUploadAuthEntity?) {
            if (entity != null && !TextUtils.isEmpty(entity.authorization) && bitmap != null) {
                compressAndUpload(bitmap, entity.authorization, callback)
            } else {
                callback.onUploadFailed()
            }
        }

        /**
         * The error code and message are not forwarded, because UploadCallback has no way to carry
         * a failure reason.
         */
        private fun handleAuthFailure(errorCode: Int, errorMessage: String) {
            callback.onUploadFailed()
        }
    }

    /**
     * Handles the UploadHelper v3 response. The entity's key plays the same role as the
     * authorization string in the other path and becomes the upload's Authorization header.
     */
    private class CommonAuthCallback(private val bitmap: Bitmap?, private val callback: UploadCallback) : CommonResponseCallback() {
        override fun onSuccess(result: Any?) {
            // The untyped result is cast to CommonAuthEntity? here, so a null result falls through
            // to the failure branch.
            handleAuthEntity(result as CommonAuthEntity?)
        }

        override fun onNetworkError() {
            callback.onUploadFailed()
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback.onUploadFailed()
        }

        private fun handleAuthEntity(authEntity: CommonAuthEntity?) {
            if (authEntity != null && !TextUtils.isEmpty(authEntity.key) && bitmap != null) {
                compressAndUpload(bitmap, authEntity.key, callback)
            } else {
                callback.onUploadFailed()
            }
        }
    }
}
