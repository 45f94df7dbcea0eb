/*
 * Builds the four group-host network calls: fetching the host list, handling a host request,
 * setting hosting and switching host mode. Each call puts the user id, a token and the group id,
 * plus any call-specific fields, into a form body. It sends those same parameters both as query
 * parameters and as the POST body. Each call builds a fresh Retrofit service that parses the JSON
 * reply with Gson and returns it as an RxJava 1 Observable. Replies are HostListResult for the
 * info call and KuqunNetResult for the other three.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;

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

/**
 * 群主持相关接口
 */
public class HostListProtocol {

    interface InfoService {
        @POST(".")
        rx.Observable<HostListResult> postInfo(@QueryMap Map<String, String> params, @Body RequestBody body);
    }

    interface HandleService {
        @POST(".")
        rx.Observable<KuqunNetResult> postHandle(@QueryMap Map<String, String> params, @Body RequestBody body);
    }

    interface HostingService {
        @POST(".")
        rx.Observable<KuqunNetResult> postHosting(@QueryMap Map<String, String> params, @Body RequestBody body);
    }

    interface ModeService {
        @POST(".")
        rx.Observable<KuqunNetResult> postMode(@QueryMap Map<String, String> params, @Body RequestBody body);
    }

    /**
     * Asks for the group's host list. The body carries userid, token and group_id, and the reply
     * is parsed into HostListResult.
     */
    public static rx.Observable<HostListResult> getHostInfo(int groupId) {
        RequestBody body = RequestParams2.create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .putObject("group_id", Integer.valueOf(groupId))
                .toFormBody();
        // The parameters are read back out of the finished body, so the query map matches the
        // body's fields.
        Map<String, String> sortedParams = RequestParams2.create().putRequestBody(body).getParams();
        List<String> sortedKeys = new ArrayList(sortedParams.keySet());
        Collections.sort(sortedKeys);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : sortedKeys) {
            formBuilder.add(key, sortedParams.get(key));
        }
        return createInfoService().postInfo(sortedParams, body);
    }

    /**
     * Sets hosting for the current user in the group. The type field is "1" when isHosting is true
     * and "2" otherwise.
     */
    public static rx.Observable<KuqunNetResult> setHosting(boolean isHosting, int groupId) {
        RequestBody body = RequestParams2.create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .putObject("group_id", Integer.valueOf(groupId))
                .put("type", isHosting ? "1" : "2")
                .toFormBody();
        Map<String, String> sortedParams = RequestParams2.create().putRequestBody(body).getParams();
        List<String> sortedKeys = new ArrayList(sortedParams.keySet());
        Collections.sort(sortedKeys);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : sortedKeys) {
            formBuilder.add(key, sortedParams.get(key));
        }
        return createHostingService().postHosting(sortedParams, body);
    }

    /**
     * Answers a host request for targetId. The type field is "1" to approve and "2" otherwise, and
     * target_id is sent alongside group_id.
     */
    public static rx.Observable<KuqunNetResult> handleHostRequest(boolean approve, int groupId, long targetId) {
        RequestBody body = RequestParams2.create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .putObject("group_id", Integer.valueOf(groupId))
                .putObject("target_id", Long.valueOf(targetId))
                .put("type", approve ? "1" : "2")
                .toFormBody();
        Map<String, String> sortedParams = RequestParams2.create().putRequestBody(body).getParams();
        List<String> sortedKeys = new ArrayList(sortedParams.keySet());
        Collections.sort(sortedKeys);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : sortedKeys) {
            formBuilder.add(key, sortedParams.get(key));
        }
        return createHandleService().postHandle(sortedParams, body);
    }

    /**
     * Turns the group's host mode on ("1") or off ("2").
     */
    public static rx.Observable<KuqunNetResult> setHostMode(boolean isOpen, int groupId) {
        RequestBody body = RequestParams2.create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .putObject("group_id", Integer.valueOf(groupId))
                .put("type", isOpen ? "1" : "2")
                .toFormBody();
        Map<String, String> sortedParams = RequestParams2.create().putRequestBody(body).getParams();
        List<String> sortedKeys = new ArrayList(sortedParams.keySet());
        Collections.sort(sortedKeys);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : sortedKeys) {
            formBuilder.add(key, sortedParams.get(key));
        }
        return createModeService().postMode(sortedParams, body);
    }

    /**
     * Passes the get_info config key and a default URL to ServerHostUtils, both for the builder's
     * base and for setUrls. The Gson converter and the RxJava call adapter let InfoService return
     * rx.Observable<HostListResult>.
     */
    private static InfoService createInfoService() {
        String defaultUrl = "https://api.example/api/v2/group_host/get_info";
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostGetInfo, defaultUrl))
                .setModuleName("KuqunGroupHostProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostGetInfo, defaultUrl))
                .prepare().build()
                .create(InfoService.class);
    }

    /**
     * Same setup as the info service, for the handle endpoint under its own config key.
     */
    private static HandleService createHandleService() {
        String defaultUrl = "https://api.example/api/v2/group_host/handle";
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostHandle, defaultUrl))
                .setModuleName("KuqunGroupHostProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostHandle, defaultUrl))
                .prepare().build()
                .create(HandleService.class);
    }

    /**
     * Same setup for the hosting endpoint.
     */
    private static HostingService createHostingService() {
        String defaultUrl = "https://api.example/api/v2/group_host/hosting";
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostHosting, defaultUrl))
                .setModuleName("KuqunGroupHostProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostHosting, defaultUrl))
                .prepare().build()
                .create(HostingService.class);
    }

    /**
     * Same setup for the mode endpoint.
     */
    private static ModeService createModeService() {
        String defaultUrl = "https://api.example/api/v2/group_host/mode";
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostMode, defaultUrl))
                .setModuleName("KuqunGroupHostProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.groupHostMode, defaultUrl))
                .prepare().build()
                .create(ModeService.class);
    }
}
