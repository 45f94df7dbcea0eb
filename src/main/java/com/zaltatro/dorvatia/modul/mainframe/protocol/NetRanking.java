package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The ranking of one city (by its map city code): the list of ranked stars, parsed into the
 * callback's entity type. The request is tagged with the asking page's class.
 */
public class NetRanking {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.rank.city_rank_list");

    /**
     * @param type the ranking asked for, as the caller names it ("1" for the city ranking)
     */
    public <T extends BaseEntity> void request(String cityCode, String type, Class<? extends Activity> cls, ListCallback<T> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/rank/netRanking")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("cityCode", cityCode == null ? "" : cityCode)
                .addParam("type", type)
                .useGetMethod()
                .setConfigKey(CONFIG_KEY)
                .tag(cls)
                .execute(callback);
    }
}
