/*
 * Sends one POST about a target user's room and returns the reply as an RxJava Observable.
 * checkUserRoom builds a form body with the session token, the caller's uid under "userid" and the
 * target id. It then derives a query map from that same body and passes both to a Retrofit
 * service, which is created again on every call. A CheckUserRoomResult counts as successful only
 * when status is 1 and data is present, and data carries group_id as roomId.
 */
package com.zaltatro.android.kuqun.guide

import com.google.gson.annotations.SerializedName
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.network.ServerHostUtils
import okhttp3.RequestBody
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable
class CheckUserRoomProtocol {

    fun checkUserRoom(targetUserId: Long): Observable<CheckUserRoomResult> {
        val service = createService()
        val body = RequestParams2.create()
                .putToken()
                .putUid("userid")
                .putObject("target_userid", targetUserId)
                .toFormBody()

        // The query map comes from the finished body through putRequestBody, so the body must be
        // built first. The map and the body then go out together in one request.
        val params = RequestParams2.create()
                .putRequestBody(body)
                .params
        return service.postCheckUserRoom(params, body)
    }

    private fun createService(): CheckUserRoomService {
        // The host is looked up under the config key checkUserRoomUrl, with a fixed fallback. The
        // same lookup feeds both the builder and setUrls.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.checkUserRoomUrl, "https://group-api.example/api/v2/group/user_join_group"))
                .setModuleName("CheckUserRoomProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create() as Converter.Factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create() as CallAdapter.Factory)
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.checkUserRoomUrl, "https://group-api.example/api/v2/group/user_join_group"))
                .prepare()
                .build()
                .create(CheckUserRoomService::class.java) as CheckUserRoomService
    }


    interface CheckUserRoomService {


        /**
         * The relative URL "." posts to the configured base URL itself.
         */
        @POST(".")
        fun postCheckUserRoom(
                @QueryMap params: Map<String, String>,
                @Body params2: RequestBody
        ): Observable<CheckUserRoomResult>
    }

    class CheckUserRoomResult : KuqunNetResult() {

        var data: DataResult? = null
            /**
             * Only deserialization fills this, because the setter is private.
             */
            private set

        override fun isNetSucceed(): Boolean {
            return status == 1 && data != null
        }

        /**
         * roomId falls back to 0 when group_id is missing.
         */
        data class DataResult(
                @SerializedName("group_id")
                val roomId: Int = 0
        )
    }

}
