/*
 * Wraps the heartbeat-mode server endpoints as static methods that each return an RxJava
 * Observable. Every call builds a fresh Retrofit API through createApi, which resolves the host
 * from a config key with a built-in URL as fallback and uses Gson to map the JSON reply to the
 * result type. The four POST calls put group_id, userid, token and call-specific fields into a
 * form body and also send query parameters derived from that same body. The rank call is a GET
 * that carries its parameters only in the query. With the RxJava call adapter, a request runs when
 * its Observable is subscribed.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class HeartBeatProtocol {

    /**
     * 心跳模式 获取心跳数据
     */
    public static Observable<HeartBeatResult> getHeartBeatInfo(int groupId) {
        // A new Retrofit instance and API proxy are created on every call, so the host is looked
        // up again for each request.
        HeartBeatApi api = createApi(KuqunConfigKeys.HEARTBEAT_GET_INFO, "https://api.example/api/v2/heartbeat_mode/get_info");
        RequestParams2 params = RequestParams2.create();
        params.putObject("group_id", groupId);
        params.putObject("userid", UserInfoHelper.getUserId());
        params.putToken("token");
        // The body is built first because the query map comes from it: a second RequestParams2 is
        // filled from the body and its params become the query, while the same body is sent as the
        // POST payload.
        RequestBody body = params.toFormBody();
        return api.postInfo(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    /**
     * 心跳模式 处理事件
     */
    public static Observable<HeartBeatResult> heartBeatHandle(int groupId, int step) {
        HeartBeatApi api = createApi(KuqunConfigKeys.HEARTBEAT_HANDLE, "https://api.example/api/v2/heartbeat_mode/handle");
        RequestParams2 params = RequestParams2.create();
        params.putObject("group_id", groupId);
        params.putObject("userid", UserInfoHelper.getUserId());
        params.putObject("step", step);
        params.putToken("token");
        RequestBody body = params.toFormBody();
        return api.postHandle(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    /**
     * 心跳模式 玩家进行选择
     */
    public static Observable<KuqunNetResult> selectHeartBeatUser(int groupId, long targetUserId) {
        HeartBeatApi api = createApi(KuqunConfigKeys.HEARTBEAT_SELECT, "https://api.example/api/v2/heartbeat_mode/select");
        RequestParams2 params = RequestParams2.create();
        params.putObject("group_id", groupId);
        // target_userid is the user being chosen, while userid is the current user making the
        // choice.
        params.putObject("target_userid", targetUserId);
        params.putObject("userid", UserInfoHelper.getUserId());
        params.putToken("token");
        RequestBody body = params.toFormBody();
        return api.postSelect(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    /**
     * 心跳模式 主持人上麦/下麦接口
     */
    public static Observable<HeartBeatHostSeatResult> hostMikeHandle(int groupId, int action) {
        HeartBeatApi api = createApi(KuqunConfigKeys.HEARTBEAT_HOST_MIKE_HANDLE, "https://api.example/api/v2/heartbeat_mode/host_mike_handle");
        RequestParams2 params = RequestParams2.create();
        params.putObject("group_id", groupId);
        // action is sent unchanged and picks between the host taking or leaving the mic seat.
        params.putObject("action", action);
        params.putObject("userid", UserInfoHelper.getUserId());
        params.putToken("token");
        RequestBody body = params.toFormBody();
        return api.postHostMike(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    /**
     * 心跳模式 获取排行
     */
    public static Observable<HeartBeatRankResult> getHeartBeatRank(int groupId, int rankType) {
        HeartBeatApi api = createApi(KuqunConfigKeys.HEARTBEAT_RANK, "https://api.example/api/v2/heartbeat_mode/rank");
        // No body is built here: userid, token, group_id, type and app id all go straight into the
        // query map, and the token uses the no-argument putToken instead of putToken("token").
        return api.getRank(RequestParams2.create()
                .putObject("userid", UserInfoHelper.getUserId())
                .putToken()
                .putObject("group_id", groupId)
                .putObject("type", rankType)
                .putAppId("")
                .getParams());
    }

    /**
     * The resolved hosts go both to the builder and to setUrls, and the Gson and RxJava adapters
     * are registered before the HeartBeatApi proxy is created; the "." paths in HeartBeatApi aim
     * each request at the resolved URL itself rather than a sub-path.
     */
    private static HeartBeatApi createApi(ConfigKey key, String fallbackHost) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(key, fallbackHost))
                .setModuleName("HeartBeatProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(key, fallbackHost))
                .prepare()
                .build()
                .create(HeartBeatApi.class);
    }

    /**
     * 心跳模式的请求
     */
    interface HeartBeatApi {
        //post请求 心跳模式 获取
        @POST(".")
        Observable<HeartBeatResult> postInfo(@QueryMap Map<String, String> requestParams,
                                    @Body RequestBody requestBody);

        //post请求 更新心跳模式选择动作
        @POST(".")
        Observable<HeartBeatResult> postHandle(@QueryMap Map<String, String> requestParams,
                                      @Body RequestBody requestBody);

        //post请求 心跳模式 玩家选择
        @POST(".")
        Observable<KuqunNetResult> postSelect(@QueryMap Map<String, String> requestParams,
                                     @Body RequestBody requestBody);

        //post请求 心跳模式 主持人上麦/下麦
        @POST(".")
        Observable<HeartBeatHostSeatResult> postHostMike(@QueryMap Map<String, String> requestParams,
                                                @Body RequestBody requestBody);

        //get请求 心跳模式获取排行
        @GET(".")
        Observable<HeartBeatRankResult> getRank(@QueryMap Map<String, String> requestParams);
    }
}
