/*
 * Queries a status from a server: each public method builds a new Retrofit service from URLs
 * cached under a config key and sends the signed-in user's id and token as query parameters. The
 * returned RxJava Observable sends no request until subscribed, and Gson turns the reply into a
 * KuqunRequestStatus.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class KuqunLiveRepository {

    /**
     * Asks about another user: the caller goes in memberid and the queried user in userid, whereas
     * requestStatus puts the caller in userid.
     */
    public rx.Observable<KuqunRequestStatus> requestStatusForUser(int roomId, long userId) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();

        KuqunLiveApi api = buildService(KuqunConfigKeys.MANAGE_LIVE_USER);
        return api.fetchStatus(RequestParams2.create().
                put("memberid", String.valueOf(userInfo.userId)).
                put("roomid", String.valueOf(roomId)).
                put("userid", String.valueOf(userId)).
                put("token", userInfo.token).
                putAppId("").
                getParams());
    }

    public rx.Observable<KuqunRequestStatus> requestStatus(int roomId) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();

        KuqunLiveApi api = buildService(KuqunConfigKeys.MANAGE_LIVE_SELF);
        return api.fetchStatus(RequestParams2.create().
                put("userid", String.valueOf(userInfo.userId)).
                put("roomid", String.valueOf(roomId)).
                put("token", userInfo.token).
                putAppId("").
                getParams());
    }

    /**
     * Reads the cached config twice, once for the builder's parameters and once for its URLs, and
     * creates a fresh service on every call.
     */
    private KuqunLiveApi buildService(ConfigKey configKey) {
        return RetrofitHelper.createBuilderWithParams(AppConfig.loadCacheFile().getValues(configKey)).
                setModuleName("KuqunManageLive").
                addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).
                addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create()).
                setUrls(AppConfig.loadCacheFile().getValues(configKey)).prepare().build().
                create(KuqunLiveApi.class);
    }

    public interface KuqunLiveApi {
        /**
         * The "." path resolves to the base URL itself, so only the query map differs between the
         * two endpoints.
         */
        @GET(".")
        rx.Observable<KuqunRequestStatus> fetchStatus(@QueryMap Map<String, String> params);
    }


}
