/*
 * Builds a Retrofit service for the wealth privilege endpoint and sends one GET request for a user
 * and member pair, returning the reply as an RxJava Observable. fetchWealthPrivilege takes the
 * host from configuration, with a built-in default, creates the service, then builds the query
 * parameters and passes them to the single query-map method.
 */
package com.zaltatro.android.kuqun.richlevel.detail.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.Map;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * @ClassName WealthPrivilegeApi
 * @Description 财富特权
 */
public class WealthPrivilegeApi {

    interface PrivilegeService {

        /**
         * The relative path "." resolves against the base URL given to setUrls, so configuration
         * decides the endpoint and every parameter travels in the query map.
         */
        @GET(".")
        rx.Observable<KuqunWealthPrivilegeResult> requestPrivilege(@QueryMap Map<String, String> map);

    }

    public static rx.Observable<KuqunWealthPrivilegeResult> fetchWealthPrivilege(long userId, long memberId) {
        // The configured host is looked up twice, once for the builder and once for setUrls, and
        // both use the same key and fallback. A new service is built on each call.
        PrivilegeService privilegeService = RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.wealthInstructionUrl, "https://m1fxgroup.zaltatro.com/api/v2/wealth/instruction"))
                .setModuleName("KuqunWealthLevel")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.wealthInstructionUrl, "https://m1fxgroup.zaltatro.com/api/v2/wealth/instruction"))
                .prepare()
                .build()
                .create(PrivilegeService.class);
        // Both ids are sent as decimal strings; putToken and putSignedCommon then add the token
        // and the shared signed fields before getParams returns the finished map.
        Map<String, String> params = RequestParams2.create()
                .put("userid", String.valueOf(userId))
                .put("memberid", String.valueOf(memberId))
                .putToken(new String[]{"token"})
                .putSignedCommon("")
                .getParams();
        // The Retrofit RxJava adapter returns a cold Observable, so no request goes out until the
        // caller subscribes.
        return privilegeService.requestPrivilege(params);
    }
}
