/*
 * Sends form-encoded POST requests through Retrofit, either as an RxJava Observable or
 * synchronously. Each call builds a fresh API from an ApiConfig, whose host key and fallback
 * choose the server list, and posts the form body together with a query map derived from that
 * body. requestShare is one caller, notifying the server that a room was shared.
 */
package com.zaltatro.android.kuqun.request;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

import javax.annotation.Nonnull;

import okhttp3.RequestBody;

import retrofit2.Call;
import com.zaltatro.android.kuqun.RetrofitHelper;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 网络请求的client
 */

public class KuqunNetworkClient {
    public Observable<KuqunNetResult> requestShare(int roomId) {
        RequestParams2 options = RequestParams2.create()
                .putUid("userid").putToken("token").putObject("roomid", roomId);
        ApiConfig apiConfig = new ApiConfig(ConfigKeys.shareCallbackUrl
                , "https://service.example/api/v2/callback/h5_callback",
                "notifyServerShareKuqun");
        return executeRequest(options, apiConfig);
    }

    /**
     * The same body object goes into both the query map and the POST body; the Observable does
     * nothing until subscribed, and its threads are the caller's choice.
     */
    public Observable<KuqunNetResult> executeRequest(RequestParams2 option, @Nonnull ApiConfig apiConfig) {
        final KuqunApi api = createApi(apiConfig);
        RequestBody body = option.toFormBody();
        Map<String, String> params = RequestParams2.create()
                .putRequestBody(body)
                .getParams();
        return api.postAsync(params, body);
    }


    @Nonnull
    public KuqunNetResult executeSync(RequestParams2 option, @Nonnull ApiConfig apiConfig) {
        final KuqunApi api = createApi(apiConfig);
        RequestBody body = option.toFormBody();
        Map<String, String> params = RequestParams2.create()
                .putRequestBody(body)
                .getParams();
        KuqunNetResult rst = null;

        try {
            rst = api.postSync(params, body).execute().body();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            rst = null;
        }


        if (null == rst) {
            rst = new KuqunNetResult();
        }
        return rst;
    }

    /**
     * Builds a new Retrofit instance on every call, with a Gson converter and an RxJava call
     * adapter; nothing is cached between requests.
     */
    public static KuqunApi createApi(@Nonnull ApiConfig apiConfig) {

        KuqunNetworkClient.KuqunApi api = RetrofitHelper.createBuilder()
                .baseUrl(apiConfig.getBaseUrl())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(KuqunUtilsCommon.getHostUrls(apiConfig.getHostKey(), apiConfig.getHostFallback()))
                .setModuleName(apiConfig.getClientTag())
                .prepare()
                .build()
                .create(KuqunNetworkClient.KuqunApi.class);
        return api;
    }

    public interface KuqunApi {
        /**
         * The relative path "." resolves to the base URL itself, so every request posts to
         * whatever host and path the ApiConfig selects.
         */
        @POST(".")
        Observable<KuqunNetResult> postAsync(@QueryMap Map<String, String> params, @Body RequestBody body);

        @POST(".")
        Call<KuqunNetResult> postSync(@QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
