/*
 * Builds the two POST requests of the headline panel: panel info, decoded into Result, and gift
 * lock state, decoded into KuqunNetResult. Each call creates a fresh Retrofit service whose host
 * comes from a config key with a built-in fallback. Each returns an RxJava Observable from
 * Retrofit's call adapter, so the request is sent only when it is subscribed.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class HeadlineProtocol {

    interface GiftLockApi {
        /**
         * The relative path "." is resolved against the base URL set in createPanelService or
         * createLockService.
         */
        @POST(".")
        Observable<KuqunNetResult> requestGiftLock(@QueryMap Map<String, String> queryMap,
                                              @Body RequestBody protocol);
    }

    interface HeadlinePanelApi {
        @POST(".")
        Observable<Result> requestHeadlineInfo(@QueryMap Map<String, String> queryMap,
                                              @Body RequestBody protocol);
    }

    public static Observable<Result> getHeadlineResult(long userId) {

        // 请求头线信息
        HeadlinePanelApi headlineService = createPanelService(KuqunConfigKeys.headPanelInfoUrl);

        // The form body holds the member id, a token entry and the shared device parameters.
        final RequestBody filedMap = RequestParams2.create()
                .put("memberid", String.valueOf(userId))
                .putToken("token")
                .putAll(CommonParams.buildDeviceMap())
                .toFormBody();

        // RequestParams2 builds the query map from the same form body, and it is sent as the URL
        // query alongside that body.
        final Map<String, String> queryMap = RequestParams2.create().
                putRequestBody(filedMap).getParams();

        List<String> keys = new ArrayList<>(queryMap.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : keys) {
            String value = queryMap.get(key);
            builder.add(key, value);
        }

        return headlineService.requestHeadlineInfo(queryMap, filedMap);
    }


    /**
     * Same request shape as getHeadlineResult with a roomid field added, sent through the lock
     * service.
     */
    public static Observable<KuqunNetResult> getGiftLock(long userId, int roomId) {

        // 请求礼物锁情况
        GiftLockApi lockService = createLockService(KuqunConfigKeys.headPanelLockUrl);

        final RequestBody filedMap = RequestParams2.create()
                .put("memberid", String.valueOf(userId))
                .put("roomid", String.valueOf(roomId))
                .putToken("token")
                .putAll(CommonParams.buildDeviceMap())
                .toFormBody();

        final Map<String, String> queryMap = RequestParams2.create().
                putRequestBody(filedMap).getParams();

        List<String> keys = new ArrayList<>(queryMap.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : keys) {
            String value = queryMap.get(key);
            builder.add(key, value);
        }

        return lockService.requestGiftLock(queryMap, filedMap);
    }


    private static HeadlinePanelApi createPanelService(ConfigKey configKey) {
        // The fallback host applies when the config key yields none, and the same lookup supplies
        // both the base URL and the URL list.
        return RetrofitHelper.createBuilderWithParams(
                ServerHostUtils.getHostsOrDefault(configKey, "https://headline.example/api/v1/head_panel/get_info"))
                .setModuleName("KuqunHeadLineProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, "https://headline.example/api/v1/head_panel/get_info"))
                .prepare()
                .build()
                .create(HeadlinePanelApi.class);
    }

    private static GiftLockApi createLockService(ConfigKey configKey) {
        // Mirrors createPanelService with the lock fallback and its own module name.
        return RetrofitHelper.createBuilderWithParams(
                ServerHostUtils.getHostsOrDefault(configKey, "https://headline.example/api/v1/head_panel/get_lock"))
                .setModuleName("getKuqunSendGiftLock")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, "https://headline.example/api/v1/head_panel/get_lock"))
                .prepare()
                .build()
                .create(GiftLockApi.class);
    }
}
