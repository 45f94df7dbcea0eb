/*
 * Requests the week-star gift configuration. When the new week rank switch is on, a builder-made
 * client calls the platform_rank getConfig endpoint with its own FxConfigKey. Otherwise the old
 * fixed URL is requested and getConfigKey supplies WEEK_STAR_CONFIG.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarRuleGiftEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarRuleGiftRequest extends BaseHttpRequest {

    public WeekStarRuleGiftRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 获取周星星光礼物的配置
     * /VServices/RankService.WeekStarService.getConfigForMob/
     */
    public void requestWeekStarRuleGift(NetworkCallbacks.ObjectCallback<WeekStarRuleGiftEntity> callback) {

        // The method returns right after execute, so the old request is never sent as well.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/getConfig")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_get_config", "show.platform_rank.rank_week_star_get_config"))
                    .get().execute(callback);
            return;
        }

        // No getConfigUrl lookup is made here, so the fixed address is always the one requested on
        // this route.
        setNeedBaseUrl(false);
        super.requestGet("https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.getConfigForMob/", null, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // This key applies only to the old route; the builder route names its own key.
        return HttpRequestType.WEEK_STAR_CONFIG;
    }
}
