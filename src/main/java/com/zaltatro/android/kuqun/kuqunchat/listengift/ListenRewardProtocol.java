/*
 * Posts the user id, room id and token for a room as a form body to the online-reward info
 * endpoint through a Retrofit service. It returns the Observable of ListenRewardResult that Gson
 * builds from the reply. The host comes from the ONLINE_REWARD_INFO config key, falling back to
 * the built-in default URL, and a new service is built on each call.
 */
package com.zaltatro.android.kuqun.kuqunchat.listengift;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 挂机奖励信息请求
 */

public class ListenRewardProtocol {

    public static Observable<ListenRewardResult> fetchListenReward(int roomId) {
        ListenRewardService listenRewardService = createService(KuqunConfigKeys.ONLINE_REWARD_INFO,
                "https://m1fxgroup.zaltatro.com/api/v2/online_reward/info");

        RequestParams2 params = RequestParams2.create();
        params.putObject("userid", UserInfoHelper.getUserId());
        params.putObject("roomid", roomId);
        params.putToken(new String[]{"token"});

        // The form body is built once and used twice. It goes into the POST body, and a fresh
        // RequestParams2 is fed the same body to produce the query map, so both carry the same
        // fields.
        RequestBody body = params.toFormBody();

        return listenRewardService.postListenReward(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    private static ListenRewardService createService(ConfigKey configKey, String defaultUrl) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .setModuleName("ListenGiftBoxProtocol")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .prepare()
                .build()
                .create(ListenRewardService.class);
    }

    interface ListenRewardService {
        /**
         * "." posts to the configured URL itself, with the query map and the form body sent in the
         * same request.
         */
        @POST(".")
        Observable<ListenRewardResult> postListenReward(@QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
