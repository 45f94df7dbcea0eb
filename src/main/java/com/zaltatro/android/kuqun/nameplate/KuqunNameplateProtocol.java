package com.zaltatro.android.kuqun.nameplate;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
/**
 * Client for the three group nameplate endpoints: create, get info and check status. Each call
 * builds a fresh Retrofit service through createApi. The service resolves its host from a config
 * key with a built-in default URL, parses JSON with Gson and wraps replies in RxJava Observables.
 * Parameters always carry groupId, the current user id, appId and token. The two GET calls also
 * add signed common parameters.
 */
public class KuqunNameplateProtocol {
    public static Observable<NameplateResult> createNameplate(int i, String str) {
        NameplateApi api = createApi(KuqunConfigKeys.NAMEPLATE_CREATE, "https://group.api.example/api/v2/nameplate/create");
        // The form body carries groupId, name, user id, appId and token. The query map is then
        // derived from that same body, so the POST sends the fields both as query and as body.
        RequestBody body = RequestParams2.create().put("groupId", String.valueOf(i)).put("name", str).put("kugouId", String.valueOf(UserInfoHelper.getUserId())).putAppId(new String[]{"appId"}).putToken(new String[]{"token"}).toFormBody();
        return api.submitNameplate(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    public static Observable<NameplateResult> getNameplateInfo(int i) {
        // Returns a cold Observable: no request is sent until someone subscribes.
        return createApi(KuqunConfigKeys.NAMEPLATE_GET_INFO, "https://group.api.example/api/v2/nameplate/getinfo").fetchInfo(RequestParams2.create().put("groupId", String.valueOf(i)).put("kugouId", String.valueOf(UserInfoHelper.getUserId())).putAppId(new String[]{"appId"}).putToken(new String[]{"token"}).putSignedCommon("").getParams());
    }

    public static Observable<NameplateResult> checkNameplateStatus(int i) {
        return createApi(KuqunConfigKeys.NAMEPLATE_CHECK_STATUS, "https://group.api.example/api/v2/nameplate/checkstatus").checkStatus(RequestParams2.create().put("groupId", String.valueOf(i)).put("kugouId", String.valueOf(UserInfoHelper.getUserId())).putAppId(new String[]{"appId"}).putToken(new String[]{"token"}).putSignedCommon("").getParams());
    }

    private static NameplateApi createApi(ConfigKey configKey, String str) {
        // The host is looked up twice with the same key and default, once for the builder and once
        // for setUrls. Each call builds a new Retrofit instance and converter, with nothing
        // cached.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, str)).setModuleName("KuqunNameplateProtocol").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).setUrls(ServerHostUtils.getHostsOrDefault(configKey, str)).prepare().build().create(NameplateApi.class);
    }

    /**
     * Every path is ".", so each method targets the base address chosen in createApi rather than a
     * path of its own.
     */
    public interface NameplateApi {
        @GET(".")
        Observable<NameplateResult> checkStatus(@QueryMap Map<String, String> map);

        @GET(".")
        Observable<NameplateResult> fetchInfo(@QueryMap Map<String, String> map);

        @POST(".")
        Observable<NameplateResult> submitNameplate(@QueryMap Map<String, String> map, @Body RequestBody requestBody);
    }

    /**
     * Gson fills data from the "data" member of the reply. The envelope fields come from
     * KuqunNetResult.
     */
    public static class NameplateResult extends KuqunNetResult {
        @SerializedName("data")
        public NameplateData data;

        public static class NameplateData implements BaseEntity {
            public String auditMsg;
            public String name;
            public int plateId;
            // 0: under review, 1: approved, 2: rejected
            public int status;
        }
    }
}
