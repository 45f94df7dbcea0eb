/*
 * Fetches the game configuration for one game type as an RxJava Observable. fetchGameConfig
 * gathers the user id, game type and token into a form body, then builds a query map from that
 * same body and sends both in one POST through a Retrofit service that createService builds on
 * each call. Gson fills GameConfigResult, whose nested Data holds the star box and lottery
 * settings. Success requires both the base network check and a non-null data block.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class GameConfigProtocol {

    /**
     * The Observable comes from Retrofit's RxJava adapter, so the POST runs only when a caller
     * subscribes, not when this method returns.
     */
    public static rx.Observable<GameConfigResult> fetchGameConfig(int gameType) {
        Map<String, String> params = RequestParams2
                .create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .put("gametype", String.valueOf(gameType))
                .putToken(new String[]{"token"})
                .getParams();
        FormBody.Builder builder = new FormBody.Builder();
        // Null entries are skipped. String.valueOf turns a null key or value into the text "null"
        // instead of throwing.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        FormBody formBody = builder.build();
        // The query map is derived from the finished form body, so the body must be built before
        // this call.
        return createService().requestGameConfig(
                RequestParams2
                        .create()
                        .putRequestBody(formBody)
                        .getParams(),
                formBody
        );
    }

    /**
     * A new Retrofit service is built on every fetch. The same GAME_CONFIG host lookup, with its
     * built-in default, supplies both the base URL and the URL list.
     */
    private static GameConfigService createService(){
        return RetrofitHelper.createBuilderWithParams(
                ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.GAME_CONFIG, "https://api.musicroom.example/api/v2/game/config")
        )
                .setModuleName("kuqunGetGameConfig")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.GAME_CONFIG, "https://api.musicroom.example/api/v2/game/config"))
                .prepare()
                .build()
                .create(GameConfigService.class);
    }


    interface GameConfigService{
        /**
         * The relative path "." is resolved against the base URL set in createService, so the
         * endpoint depends entirely on that URL.
         */
        @POST(".")
        rx.Observable<GameConfigResult> requestGameConfig(@QueryMap() Map<String, String> query, @Body RequestBody formBody);
    }

    public static class GameConfigResult extends KuqunNetResult{
        public Data data;

        /**
         * A response that passes the base check but has no data block still counts as a failure,
         * so callers can read data without a null check once this returns true.
         */
        @Override
        public boolean isNetSucceed() {
            return super.isNetSucceed() && data != null;
        }

        /**
         * Gson maps the JSON keys star_info and draw_info onto these fields, and reads suprt under
         * its own name.
         */
        public static class Data implements BaseEntity{
            @SerializedName("star_info")
            public StarBoxInfo starBoxInfo;
            @SerializedName("draw_info")
            public LotteryInfo drawInfo;
            public int suprt;
        }

        /**
         * req_wealth is renamed to reqWealth by the annotation, while req_rich is matched directly
         * by its field name.
         */
        public static class LotteryInfo implements BaseEntity{
            public String url;
            public int show;
            public long container;
            @SerializedName("req_wealth")
            public int reqWealth;
            public int req_rich;
        }

        public static class StarBoxInfo implements BaseEntity{
            public String url;
            public int show;
            public long container;
        }
    }

}
