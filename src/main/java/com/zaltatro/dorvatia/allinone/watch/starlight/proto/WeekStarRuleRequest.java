/*
 * Requests the rule configuration for week-star gifts and their ranks. When the new week rank
 * switch is on, a builder-made client calls the platform_rank getRule endpoint with its own
 * FxConfigKey. Otherwise the old fixed URL is requested and getConfigKey supplies WEEK_STAR_RULE.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarRuleEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class WeekStarRuleRequest extends BaseHttpRequest {

    public WeekStarRuleRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 周星礼物,冲榜榜单的规则配置
     * /VServices/RankService.WeekStarService.getRuleForMob/
     */
    public void requestWeekStarRule(NetworkCallbacks.ObjectCallback<WeekStarRuleEntity> callback) {
        // The method returns right after execute, so only one of the two endpoints is hit on each
        // call.
        if (FAConstant.isNewWeekRankEnabled()) {
            HttpClientFactory.newDefaultClient()
                    .url("https://fx.service.zaltatro.com/platform_rank/rank/weekStar/getRule")
                    .configKey(new FxConfigKey("api.fx.platform_rank.rank_week_star_get_rule", "show.platform_rank.rank_week_star_get_rule"))
                    .get().execute(callback);
            return;
        }
        // This route makes no getConfigUrl lookup, so the literal address is always used.
        setNeedBaseUrl(false);
        super.requestGet("https://fx.service.zaltatro.com/VServices/RankService.WeekStarService.getRuleForMob/", null, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // This key applies only to the old route; the builder route names its own.
        return HttpRequestType.WEEK_STAR_RULE;
    }
}
