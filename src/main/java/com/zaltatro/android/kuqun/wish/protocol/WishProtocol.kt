/*
 * Sends wish and task-widget requests through Retrofit with Gson parsing and RxJava Observables.
 * Each fetch method pairs a config key with a literal URL, builds a new service through
 * createService, and passes one flat parameter map built with RequestParams2. The map always
 * carries a user id, a token and an app id, plus a room or group id. Nothing is cached between
 * calls, so every call builds its own service.
 */
package com.zaltatro.android.kuqun.wish.protocol

import com.zaltatro.android.kuqun.giftwall.bean.WidgetInfoResult
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.network.RequestParams2

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

import rx.Observable
class WishProtocol {
    companion object

    /**
     * Every endpoint takes one flat string map built by RequestParams2 in the fetch methods.
     */
    interface ProtocolService {
        /**
         * 许愿列表
         */
        @GET(".")
        fun getWishList(@QueryMap params: Map<String, String>): Observable<WishDetailData>

        /**
         * 推荐
         */
        @GET(".")
        fun batchChangeWish(@QueryMap params: Map<String, String>): Observable<WishDetailData>

        /**
         * 提交许愿
         */
        @POST(".")
        fun submitWish(@QueryMap params: Map<String, String>): Observable<KuqunNetResult>

        /**
         * 任务小部件接口
         */
        @GET(".")
        fun getTaskWidgets(@QueryMap params: Map<String, String>): Observable<WidgetInfoResult>
    }

    /**
     * Builds a fresh service for each request. buildUrls runs twice, once for the builder's base
     * and once for setUrls, with the same key and URL. Because every endpoint path is ".", the
     * request stays on the URL given here.
     */
    private fun createService(key: ConfigKey, url: String): ProtocolService {
        return RetrofitHelper
            .createBuilderWithParams(KuqunUtils.buildUrls(key, url))
            .setModuleName("KuqunWishProtocol")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .setUrls(KuqunUtils.buildUrls(key, url))
            .prepare().build().create(
                ProtocolService::class.java
            )
    }

    /**
     * 获取许愿列表
     */
    fun fetchWishList(roomId: Int, source: Int): Observable<WishDetailData> {
        val key: ConfigKey
        val url: String
        key = KuqunConfigKeys.listen_kuqun_wish_list
        url = "https://group.example/api/v2/anchor_wish/list"
        // Sends roomid, the user id under "userid", source, the token and the app id as query
        // parameters.
        return createService(key, url).getWishList(
            RequestParams2.create().putObject("roomid", roomId)
                .putUid("userid").putObject("source", source)
                .putToken().putAppId("").params
        )
    }

    /**
     * 批量转换推荐列表
     */
    fun fetchRecommend(roomId: Int): Observable<WishDetailData> {
        val key: ConfigKey
        val url: String
        key = KuqunConfigKeys.listen_kuqun_wish_recommend
        url = "https://group.example/api/v2/anchor_wish/batch_change"
        // Uses the same parameters as the wish list request, minus source.
        return createService(key, url).batchChangeWish(
            RequestParams2.create().putObject("roomid", roomId)
                .putUid("userid")
                .putToken().putAppId("").params
        )
    }

    /**
     * 提交许愿
     *
     * @param detail 许愿详情
     */
    fun commitWish(roomId: Int, detail: String): Observable<KuqunNetResult> {
        val key: ConfigKey
        val url: String
        key = KuqunConfigKeys.listen_kuqun_wish_commit
        url = "https://group.example/api/v2/anchor_wish/setting_wish"
        // Although the request is a POST, @QueryMap puts "details" and every other parameter in
        // the URL query string, not in the request body.
        return createService(key, url).submitWish(
            RequestParams2.create().putObject("roomid", roomId)
                .putUid("userid")
                .put("details", detail).putToken().putAppId("").params
        )
    }

    /**
     * Keyed by groupid rather than roomid, and parsed as WidgetInfoResult instead of wish data.
     */
    fun fetchTaskWidgets(groupId: Int): Observable<WidgetInfoResult> {
        val key: ConfigKey
        val url: String
        key = KuqunConfigKeys.listen_task_widgetList
        url = "https://group.example/api/v3/activity/get_task_pendants"
        return createService(key, url).getTaskWidgets(
            RequestParams2.create().putObject("groupid", groupId)
                .putUid("userid").putToken().putAppId("").params
        )
    }
}
