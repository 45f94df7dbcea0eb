package com.zaltatro.android.kuqun.kuqunchat.groupbattle.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class GroupBattleApi {
    /**
     * 启动pk机制
     */
    public static Observable<KuqunGroupBattleLaunchEntity> launchBattle(int roomId, long userId, int type) {
        BattleService service = buildService(KuqunConfigKeys.GROUP_BATTLE_LAUNCH, "");
        RequestParams2 params = RequestParams2.create();
        params.putObject("roomid", roomId)
                .putObject("userid", userId)
                .putToken("token").putObject("type", type);
        RequestBody body = params.toFormBody();
        return service.launch(RequestParams2.create()
                .putRequestBody(body).getParams(), body);
    }

    public static Observable<KuqunNetResult> sendBattleAction(int roomId, long userId, int type, int gameType) {
        BattleService service = buildService(KuqunConfigKeys.GROUP_BATTLE_ACTION, "");
        RequestParams2 params = RequestParams2.create();
        params.putObject("roomid", roomId)
                .putObject("userid", userId)
                .putToken("token")
                .putObject("type", type)
                .putObject("game_type", gameType);
        RequestBody body = params.toFormBody();
        return service.performAction(RequestParams2.create()
                .putRequestBody(body).getParams(), body);
    }

    public static Observable<KuqunGroupBattleInfoEntity> queryBattleInfo(int roomId, long userId, int onSupport, int game_type) {
        BattleService service = buildService(KuqunConfigKeys.GROUP_BATTLE_INFO, "");
        RequestBody body = RequestParams2.create()
                .putObject("roomid", roomId)
                .putObject("userid", userId)
                .putToken("token")
                .putObject("fault", onSupport)
                .putObject("type", 1)
                .putObject("game_type", game_type)
                .toFormBody();
        return service.queryInfo(RequestParams2.create()
                .putRequestBody(body).getParams(), body);
    }


    interface BattleService {
        @POST(".")
        Observable<KuqunGroupBattleLaunchEntity> launch(@QueryMap Map<String, String> params,
                                               @Body RequestBody body);

        @POST(".")
        Observable<KuqunGroupBattleInfoEntity> queryInfo(@QueryMap Map<String, String> params,
                                                @Body RequestBody body);

        @POST(".")
        Observable<KuqunNetResult> performAction(@QueryMap Map<String, String> params,
                                        @Body RequestBody body);
    }

    private static BattleService buildService(ConfigKey url, String ip) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(url, ip))
                .setModuleName("KuqunGroupBattle")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(url, ip))
                .prepare()
                .build()
                .create(BattleService.class);
    }
}
