/*
 * Fetches the PK contribution ranking as an RxJava Observable: createApi builds a Retrofit
 * interface on the configured host or the default URL, and fetchContribute posts a form body to
 * it, with Gson turning the response into PKContributeResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class KuqunAnchorPKRankProtocol {

    private static RankApi createApi(ConfigKey configKey, String defaultUlr) {
        // The host lookup runs twice, once for the builder and once for setUrls; each call of
        // fetchContribute builds a new Retrofit instance.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultUlr))
                .setModuleName("KuqunAnchorPKProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defaultUlr))
                .prepare()
                .build()
                .create(RankApi.class);
    }

    public rx.Observable<PKContributeResult> fetchContribute(int gameType, int roomId, String gameId) {
        RankApi rankApi = createApi(KuqunConfigKeys.GAME_RANK, "https://api.example/api/v1/rank/game");
        RequestBody requestBody = RequestParams2.create()
                .put("type", String.valueOf(gameType))
                .put("roomid", String.valueOf(roomId))
                .put("gameid", gameId)
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .toFormBody();
        // A second RequestParams2 derives the query map from the same form body, so the query and
        // the body come from one parameter set; with Retrofit's RxJava adapter, nothing is sent
        // until the Observable is subscribed.
        return rankApi.fetchRank(RequestParams2.create().putRequestBody(requestBody).getParams(), requestBody);
    }

    interface RankApi {
        /**
         * A POST to "." targets the base URL itself, so the host chosen in createApi is the whole
         * endpoint.
         */
        @POST(".")
        rx.Observable<PKContributeResult> fetchRank(@QueryMap Map<String, String> queryMap, @Body RequestBody body);
    }
}
