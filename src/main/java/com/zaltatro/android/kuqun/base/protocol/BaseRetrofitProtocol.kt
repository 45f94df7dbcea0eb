/*
 * Sends blocking GET or POST requests to a base url taken from config, with the given default as
 * fallback. Each request builds a new Retrofit service and returns the body parsed by Gson as
 * RetrofitElementResult. Both request methods catch every exception and return null, so a null
 * result can mean a network error, a parse error or an empty body.
 */
package com.zaltatro.android.kuqun.base.protocol

import com.google.gson.JsonElement
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.utils.KgLog
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

class BaseRetrofitProtocol {
    interface ProtocolService {
        /**
         * The relative path "." sends the request to the configured base url itself.
         */
        @GET(".")
        fun fetchGet(@QueryMap params: Map<String?, String?>?): Call<RetrofitElementResult?>

        @POST(".")
        fun fetchPost(
            @QueryMap params: Map<String?, String?>?,
            @Body body: RequestBody?
        ): Call<RetrofitElementResult?>
    }

    fun postRequest(
        paramGenerator: RequestParams2,
        configKey: ConfigKey,
        defaultUrl: String,
        moduleName: String
    ): RetrofitElementResult? {
        val commonService = createService(configKey, defaultUrl, moduleName)
        val body = paramGenerator.toFormBody()
        // The query map comes from a new RequestParams2 given only the form body, not from
        // paramGenerator directly.
        val params =
            RequestParams2.create().putRequestBody(body).params
        var result: RetrofitElementResult? = null
        try {
            // execute() runs synchronously on the calling thread, so on Android this must be
            // called off the main thread.
            result =
                commonService.fetchPost(params, body).execute().body()
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
        return result
    }

    fun getRequest(
        paramGenerator: RequestParams2,
        configKey: ConfigKey,
        defaultUrl: String,
        moduleName: String
    ): RetrofitElementResult? {
        val commonService = createService(configKey, defaultUrl, moduleName)
        var result: RetrofitElementResult? = null
        try {
            // Building the parameters inside the try means a failure while building them also ends
            // in a null result.
            val params =
                paramGenerator.putSignedCommon("").params
            result = commonService.fetchGet(
                params
            ).execute().body()
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
        return result
    }

    private fun createService(
        key: ConfigKey,
        defaultUrl: String,
        moduleName: String
    ): ProtocolService {
        // The config url is looked up twice, once for the builder and once for setUrls, with the
        // same key and default.
        val retrofit = RetrofitHelper.createBuilderWithParams(
            KuqunUtils.getConfigUrl(
                key, defaultUrl
            )
        )
            .setModuleName(moduleName)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .setUrls(KuqunUtils.getConfigUrl(key, defaultUrl))
            .prepare().build()
        return retrofit.create(
            ProtocolService::class.java
        )
    }

    class RetrofitElementResult : KuqunNetResult() {
        /**
         * Stays 0 when the response carries no group_id.
         */
        var group_id = 0
        var data: JsonElement? = null
        var room_id: String? = null
        /**
         * Returns "" when data is absent, otherwise the JSON text of the element.
         */
        fun getDataString(): String {
            return if (data == null) "" else data.toString()
        }
    }
}
