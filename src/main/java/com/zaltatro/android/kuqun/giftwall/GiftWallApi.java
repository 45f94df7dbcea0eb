/*
 * Builds Retrofit services for the gift wall's three GET endpoints and returns RxJava observables
 * that fetch unlit gifts, the sender ranking and paged gift details for one member. Each call
 * looks up its host through ServerHostUtils with a built-in default and builds a fresh service
 * with Gson conversion and the RxJava adapter. It then assembles a signed query map that carries
 * the user id, the token and the member id. With the RxJava call adapter, nothing is sent until
 * the caller subscribes to the returned observable.
 */
package com.zaltatro.android.kuqun.giftwall;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallRankResult;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.util.Map;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
/**
 * 互动礼物墙网络接口
 */

public class GiftWallApi {

    /**
     * Fetches the unlit gifts for memberId. The host lookup uses the same key and default for both
     * createBuilderWithParams and setUrls, so changing only one of them would give the builder two
     * different addresses.
     */
    public static Observable<GiftWallResult> getUnlighted(long memberId) {
        GiftWallService service= RetrofitHelper
                .createBuilderWithParams(ServerHostUtils
                .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_UNLIGHTED_URL,"https://group.example/api/v2/gift_wall/unlighted"))
                .setModuleName("KuqunGiftWall")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils
                        .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_UNLIGHTED_URL,"https://group.example/api/v2/gift_wall/unlighted"))
                .prepare()
                .build()
                .create(GiftWallService.class);
        Map<String,String> params=RequestParams2.create()
                .putUid("userid")
                .putToken(new String[0])
                .putObject("member_id",Long.valueOf(memberId))
                .putSignedCommon("")
                .getParams();
        return service.fetchUnlighted(params);
    }

    public static Observable<GiftWallRankResult> getGiftRanking(long memberId) {
        GiftWallService service=RetrofitHelper.createBuilderWithParams(ServerHostUtils
                .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_RANKING_URL,"https://group.example/api/v2/gift_wall/ranking"))
                .setModuleName("KuqunGiftWall")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils
                        .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_RANKING_URL,"https://group.example/api/v2/gift_wall/ranking"))
                .prepare()
                .build()
                .create(GiftWallService.class);
        Map<String,String> params=RequestParams2.create()
                .putUid("userid")
                .putObject("member_id",Long.valueOf(memberId))
                .putToken(new String[0])
                .putSignedCommon("")
                .getParams();
        return service.fetchGiftRanking(params);

    }

    /**
     * Requests one page of details with page_size fixed at 20 and load_detail set to 1. load_self
     * is 1 only when page is 1: page 1 sends load_self=1 and page 2 sends load_self=0.
     */
    public static Observable<GiftWallResult> getGiftDetail(long memberId, int page) {

        GiftWallService service= RetrofitHelper.createBuilderWithParams(ServerHostUtils
                .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_DETAIL_URL,"https://group.example/api/v2/gift_wall/gift_detail"))
                .setModuleName("KuqunGiftWall")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils
                        .getHostsOrDefault(KuqunConfigKeys.GIFT_WALL_DETAIL_URL,"https://group.example/api/v2/gift_wall/gift_detail"))
                .prepare()
                .build()
                .create(GiftWallService.class);
        Map<String,String> params=RequestParams2.create()
                .putUid("userid")
                .putToken(new String[0])
                .putObject("member_id",Long.valueOf(memberId))
                .putObject("page",Integer.valueOf(page))
                .putObject("page_size",Integer.valueOf(20))
                .putObject("load_detail",Integer.valueOf(1))
                .putObject("load_self",Integer.valueOf(page == 1 ? 1 : 0))
                .putSignedCommon("")
                .getParams();
        return service.fetchGiftDetail(params);
    }

    public interface GiftWallService {

        @GET(".")
        Observable<GiftWallResult> fetchGiftDetail(@QueryMap Map<String,String> params);


        @GET(".")
        Observable<GiftWallRankResult> fetchGiftRanking(@QueryMap Map<String,String> params);

        @GET(".")
        Observable<GiftWallResult> fetchUnlighted(@QueryMap Map<String,String> params);
    }

}
