/*
 * Fetches upload authorization for image or voice uploads. fetchUploadAuth builds a Retrofit
 * client, hashes a verify code, puts together the query map and runs the request synchronously on
 * the calling thread. It returns the parsed entity, or null on any failure.
 */
package com.zaltatro.android.kuqun.upload

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.msgcenter.protocol.MsgTypeConstants
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.network.ServerHostUtils
import com.zaltatro.common.utils.Md5Encoder
import com.zaltatro.common.utils.KgLog

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.http.GET
import retrofit2.http.QueryMap

class UploadAuthManager {
    /**
     * GET "." resolves to the base URL itself, so the endpoint is chosen only by the configured
     * host and the request data travels only in the query map.
     */
    interface UploadAuthBssService {
        @GET(".")
        fun requestUploadAuth(@QueryMap map: Map<String, String>): Call<UploadAuthEntity>
    }

    /**
     * An uploadType of 2 selects the image bucket, and every other value, including invalid ones,
     * falls back to voice.
     */
    fun fetchUploadAuth(uploadType: Int): UploadAuthEntity? {
        // A new client is built on every call. The same host lookup feeds both the builder and
        // setUrls, falling back to the given default when no host is configured.
        val build = RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.UPLOAD_AUTH_URL, "https://tracker.example/v1/upload/auth"))
                .setModuleName("UploadAuthBssProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create() as Converter.Factory)
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.UPLOAD_AUTH_URL, "https://tracker.example/v1/upload/auth"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create() as CallAdapter.Factory)
                .prepare()
                .build()
        // This single value of 1 is sent as both loginType and extranet.
        val enabled = 1
        val isImage = uploadType == 2
        val bucket = if (isImage) MsgTypeConstants.TypeNames.IMAGE else MsgTypeConstants.TypeNames.VOICE
        // Verify code is the MD5 of app version, bucket name and bucket key
        val buVerifyCode = Md5Encoder().getMd5(KuqunFacade.getAppVersionCode().toString() + bucket + if (isImage) "IMAGE_BUCKET_KEY_PLACEHOLDER" else "VOICE_BUCKET_KEY_PLACEHOLDER")
        val service = build.create(UploadAuthBssService::class.java)
        // The bucket sent here must be the same value hashed into buVerifyCode above.
        val params = RequestParams2.create()
                .put("bucket", bucket)
                .putObject("loginType", Integer.valueOf(enabled))
                .put("buVerifyCode", buVerifyCode)
                .putObject("extranet", Integer.valueOf(enabled))
                .putUid("userid")
                .putToken()
                .putAppId("").params
        try {
            // execute blocks until the response arrives. body() is null on a non-success response,
            // and casting that null to the non-null type throws, which the catch turns into a null
            // return.
            return service.requestUploadAuth(params).execute().body() as UploadAuthEntity
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
            // Callers must handle null, which stands for any network, parse or cast failure.
            return null
        }
    }

    companion object
}
