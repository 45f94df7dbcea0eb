/*
 * Requests the week popularity rank as a list with a GET to one fixed URL and no parameters. The
 * config key comes from getConfigKey, which always returns WEEK_POP_RANK.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarPopularityEntity;

public class WeekStarPopularityRequest extends BaseHttpRequest {

    public WeekStarPopularityRequest(Context context) {
        super(context, true, false);
    }

    /**
     * 周人气值榜单
     * /VServices/RankService.WeekPopService.getRankForMob/
     */
    public void requestWeekPopularity(NetworkCallbacks.ListCallback<WeekStarPopularityEntity> callback) {
        // This method does not call getConfigUrl, so the literal address is always the one
        // requested.
        setNeedBaseUrl(false);
        super.requestGet("https://fx.service.zaltatro.com/VServices/RankService.WeekPopService.getRankForMob/", null, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // This key is used on every call, because the class has only one request method.
        return HttpRequestType.WEEK_POP_RANK;
    }
}
