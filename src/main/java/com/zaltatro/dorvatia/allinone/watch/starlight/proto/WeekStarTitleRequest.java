/*
 * Requests the title a user has unlocked by ranking first in sending stars, keyed by star id. When
 * the new week rank switch is on, a builder-made client calls the platform_rank endpoint with a
 * starKugouId query parameter. Otherwise the older endpoint is called with the id in the path.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarTitleRequest extends BaseHttpRequest {

    public WeekStarTitleRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 按用户id拿用户送星光第一的解锁的诗听封号
     * 具体接口：
     * /VServices/RankService.WeekStarService.getUserRankFirstByGetForMob/
     */
    public void requestUserRankFirst(long starKugouId, NetworkCallbacks.ObjectCallback<WeekStarTitleEntity> callback) {
        // The builder route returns early and supplies its own FxConfigKey, so it calls neither
        // getConfigUrl nor setNeedBaseUrl.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/getUserRankFirstByGetForMob")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_get_user_rank_first_by_get_for_mob", "show.platform_rank.rank_week_star_get_user_rank_first_by_get_for_mob"))
                    .param("starKugouId",starKugouId)
                    .get().execute(callback);
            return;
        }
        // A URL configured for WEEK_STAR_USER_RANK_FIRST is tried first, and the literal is used
        // only when that lookup is null or empty.
        String url = getConfigUrl(HttpRequestType.WEEK_STAR_USER_RANK_FIRST);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.getUserRankFirstByGetForMob/";
        }
        // No trailing slash is added after the id here, unlike the other week-star requests. Star
        // 123 gives .../getUserRankFirstByGetForMob/123.
        url += starKugouId;
        setNeedBaseUrl(false);
        super.requestGet(url, null, callback);
    }
}
