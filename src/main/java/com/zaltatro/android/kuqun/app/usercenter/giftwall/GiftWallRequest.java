/*
 * Builds a Retrofit client for the gift wall service and returns an Observable for the first page
 * of a member's gift wall, five entries long, which Gson parses into KuqunGiftWallSimpleResult.
 */
package com.zaltatro.android.kuqun.app.usercenter.giftwall;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.network.RequestParams2;

import java.util.Map;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import com.zaltatro.android.kuqun.RetrofitHelper;

import rx.Observable;
public class GiftWallRequest {

    /**
     * 请求礼物墙列表（前5个）
     */
    public static Observable<GiftWallDelegate.KuqunGiftWallSimpleResult> getGiftWall(long memid) {
        // The client is rebuilt on each call; its base URL comes from the gift wall config key,
        // with a built-in default when no host is configured.
        GiftDetailApi api = RetrofitHelper.createBuilder().setModuleName("KuqunGiftWall")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.KEY_KUQUN_GIFT_WALL,
                        "https://giftwall.example/api/v2/gift_wall/gift_detail"))
                .prepare().build()
                .create(GiftDetailApi.class);

        // page 1 with page_size 5 asks for exactly the entries the five-cell preview can show.
        RequestParams2 params = RequestParams2.create()
                .putUid("userid")
                .putToken()
                .putObject("member_id", memid)
                .putObject("page", 1)
                .putObject("page_size", 5)
                .putObject("lighted_first", 1)
                .putObject("load_self", 1)
                .putSignedCommon("");
        return api.getGiftDetail(params.getParams());
    }

    /**
     * 礼物墙（详情）接口
     */
    public interface GiftDetailApi {
        /**
         * The relative path "." resolves to the base URL itself, so only the query map changes
         * between calls.
         */
        @GET(".")
        Observable<GiftWallDelegate.KuqunGiftWallSimpleResult> getGiftDetail(@QueryMap Map<String, String> params);
    }
}
