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

import retrofit2.adapter.rxjava.g;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class KuqunAnchorPKRankProtocol {

    /**
     * Both the builder seed and the later a(...) call resolve the host from the same key and
     * default.
     */
    private static RankApi createApi(ConfigKey configKey, String defaultUlr) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultUlr))
                .a("KuqunAnchorPKProtocol")
                .a(retrofit2.a.a.a_2.a())
                .a(g.a())
                .a(ServerHostUtils.getHostsOrDefault(configKey, defaultUlr))
                .a()
                .b()
                .a(RankApi.class);
    }

    public rx.d<PKContributeResult> fetchContribute(int gameType, int roomId, String gameId) {
        // A new RankApi is built on every call and is not cached.
        RankApi rankApi = createApi(KuqunConfigKeys.GAME_RANK, "https://api.example/api/v1/rank/game");
        // One form body is built first and then serves twice: once through putRequestBody to
        // derive the query map, and once as the POST body.
        RequestBody requestBody = RequestParams2.create()
                .put("type", String.valueOf(gameType))
                .put("roomid", String.valueOf(roomId))
                .put("gameid", gameId)
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .putToken(new String[]{"token"})
                .toFormBody();
        return rankApi.fetchRank(RequestParams2.create().putRequestBody(requestBody).getParams(), requestBody);
    }

    interface RankApi {
        @POST
        rx.d<PKContributeResult> fetchRank(@QueryMap Map<String, String> queryMap, @Body RequestBody body);
    }
}
