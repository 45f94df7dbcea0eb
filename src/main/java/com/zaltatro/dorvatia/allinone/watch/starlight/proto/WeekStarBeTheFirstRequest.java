/*
 * Requests week-star be-the-first data for one star and one gift. FAConstant.isNewWeekRankEnabled
 * chooses between two routes. One is a builder-made client on the platform_rank endpoint that
 * sends both ids as query parameters. The other is the older endpoint, which takes both ids in the
 * URL path.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarToBeNumberOneEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarBeTheFirstRequest  extends BaseHttpRequest {

    public WeekStarBeTheFirstRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 送礼物冲榜机制
     * /VServices/RankService.WeekStarService.beTheFirstForMob/
     */
    public void requestBeTheFirst(long starKugouId, int giftId, NetworkCallbacks.ObjectCallback<WeekStarToBeNumberOneEntity> callback) {
        // The new route carries its own FxConfigKey and returns early, so it calls neither
        // getConfigUrl nor setNeedBaseUrl.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/beTheFirstForMob")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_be_the_first_for_mob", "show.platform_rank.rank_week_star_be_the_first_for_mob"))
                    .param("starKugouId",starKugouId)
                    .param("giftId", giftId)
                    .get().execute(callback);
            return;
        }

        // The fallback literal is used only when no URL is configured for WEEK_STAR_BE_THE_FIRST.
        String url = getConfigUrl(HttpRequestType.WEEK_STAR_BE_THE_FIRST);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.beTheFirstForMob/";
        }
        // Both ids form one path segment joined by a dash, so star 123 with gift 45 gives
        // .../123-45/.
        url += starKugouId + "-" + giftId + "/";
        setNeedBaseUrl(false);
        super.requestGet(url, null, callback);
    }
}
