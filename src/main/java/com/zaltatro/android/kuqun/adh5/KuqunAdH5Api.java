/*
 * Fetches the H5 ad list for one user as an RxJava Observable. fetchAdList builds a Retrofit
 * client for the configured ad-list host, or a built-in default host when none is configured, with
 * Gson parsing and the RxJava call adapter, then calls AdH5ListService.
 */
package com.zaltatro.android.kuqun.adh5;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.Map;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * H5广告位接口
 *
 */
public class KuqunAdH5Api {

    /**
     * The same host list goes to the builder and to setUrls. The query carries userid and the app
     * id added by RequestParams2. With the RxJava adapter, the request is sent only when the
     * Observable is subscribed.
     */
    public rx.Observable<KuqunAdH5Result> fetchAdList(long uid) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.AD_H5_LIST_URL, "https://ads.example/api/v2/ad/list"))
                .setModuleName("KuqunAdH5").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.AD_H5_LIST_URL, "https://ads.example/api/v2/ad/list"))
                .prepare().build().create(AdH5ListService.class)
                .queryAdList(RequestParams2.create()
                        .put("userid", String.valueOf(uid))
                        .putAppId("").getParams());
    }

    /**
     * The path is the host URL itself ("."); every parameter travels in the query map.
     */
    public interface AdH5ListService {
        /**
         * 获取h5列表
         *
         * @param paramsWrapper 参数表
         * @return 返回Observable
         */
        @GET(".")
        rx.Observable<KuqunAdH5Result> queryAdList(
                @QueryMap Map<String, String> paramsWrapper
        );
    }
}
