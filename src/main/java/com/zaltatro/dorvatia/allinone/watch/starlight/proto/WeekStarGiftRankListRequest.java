/*
 * Requests the gift-sending rank list for one gift. When FAConstant.isNewWeekRankEnabled is true
 * it uses the platform_rank endpoint with a giftId query parameter. Otherwise it uses the older
 * endpoint with the gift id in the path.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarGiftRankListEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarGiftRankListRequest extends BaseHttpRequest {

    public WeekStarGiftRankListRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 获取送礼物排行榜
     * /VServices/RankService.WeekStarService.getGetSendRankForMob/
     */

    public void requestGiftRankList(int giftId, NetworkCallbacks.ObjectCallback<WeekStarGiftRankListEntity> callback) {

        // The early return keeps the two routes exclusive. The new route brings its own
        // FxConfigKey instead of looking up a configured URL.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/getRankListForMob")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_get_rank_list_for_mob", "show.platform_rank.rank_week_star_get_rank_list_for_mob"))
                    .param("giftId", giftId)
                    .get().execute(callback);
            return;
        }

        // A URL configured for WEEK_STAR_SEND_RANK is tried first, and the literal is used only
        // when that lookup is null or empty.
        String url = getConfigUrl(HttpRequestType.WEEK_STAR_SEND_RANK);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.getGetSendRankForMob/";
        }
        // The gift id becomes a path segment with a trailing slash, so gift 45 gives
        // .../getGetSendRankForMob/45/.
        url += giftId + "/";
        setNeedBaseUrl(false);
        super.requestGet(url, null, callback);
    }
}
