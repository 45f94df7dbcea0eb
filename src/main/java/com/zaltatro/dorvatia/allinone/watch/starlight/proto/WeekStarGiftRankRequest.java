/*
 * Requests, as a list, the users ranked for one star's week-star gifts. When the new week rank
 * switch is on it calls the platform_rank endpoint with a starKugouId query parameter. Otherwise
 * it calls the older endpoint with the id in the path.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarGiftRankEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarGiftRankRequest extends BaseHttpRequest {

    public WeekStarGiftRankRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 主播的某礼物的周之星人员 -送星光榜 有序
     */
    public void requestUserReceiveRank(long starKugouId, NetworkCallbacks.ListCallback<WeekStarGiftRankEntity> callback) {
        // The builder route returns early and supplies its own FxConfigKey, so it calls neither
        // getConfigUrl nor setNeedBaseUrl.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/getUserReceiveRankListForMob")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_get_user_receive_rank_list_for_mob", "show.platform_rank.rank_week_star_get_user_receive_rank_list_for_mob"))
                    .param("starKugouId", starKugouId)
                    .get().execute(callback);
            return;
        }

        // A URL configured for WEEK_STAR_USER_RANK is tried first. Only when that lookup is null
        // or empty is the getUserRankByGetForMob literal used.
        String url = getConfigUrl(HttpRequestType.WEEK_STAR_USER_RANK);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.getUserRankByGetForMob/";
        }
        // The star id is appended with a trailing slash, so star 123 gives
        // .../getUserRankByGetForMob/123/.
        url += starKugouId + "/";
        setNeedBaseUrl(false);
        super.requestGet(url, null, callback);
    }
}
