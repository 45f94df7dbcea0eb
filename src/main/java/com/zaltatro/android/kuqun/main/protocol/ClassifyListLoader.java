/*
 * Collects query parameters for one page of a home tab list and hands a GET request to the default
 * HTTP client, with the response delivered through the caller's callback. Location fields carry
 * real values only for tab 3 and are zeros otherwise. Device id, the refresh value and the
 * exposure star list are added on every call. Fellow and IP place fields are added for location
 * tabs that have a fellow entity. A null tabInfo skips both tab-based blocks, and the request is
 * still sent.
 */
package com.zaltatro.android.kuqun.main.protocol;

import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyListEntity;
import com.zaltatro.android.kuqun.roomexpo.ExpoRecommendRoomManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.HashMap;

public class ClassifyListLoader {

    public void loadClassifyList(ClassifyTabRequestInfo tabInfo, int page,
            NetworkCallbacks.ResponseCallback<KuQunClassifyListEntity> callback) {
        HashMap<String, Object> params = new HashMap<>();
        if (tabInfo != null) {
            // For example, tabId 5 sends adcode 0 and both coordinates as 0.0, while tabId 3 sends
            // the tab's own values.
            boolean isAddLocationInfo = tabInfo.tabId == 3;//3的时候代表具体地址
            params.put("navId", tabInfo.navId);
            params.put("tabId", tabInfo.tabId);
            params.put("page", page);
            params.put("adcode", isAddLocationInfo ? tabInfo.adcode : 0);
            params.put("longitude", isAddLocationInfo ? tabInfo.longitude : 0.0);
            params.put("latitude", isAddLocationInfo ? tabInfo.latitude : 0.0);
        }
        params.put("std_dev", KuqunFacade.getFxDeviceId());
        params.put("std_kid", YSFacade.refresh());
        params.put("all_expo_star_list", ExpoRecommendRoomManager.getInstance().getExpoStarListString());
        // The null check comes first, so the dereference of tabInfo below is reached only for a
        // non-null tab.
        boolean isLocation = tabInfo != null && AdapterManager.getFactory().getHomeTabAdapter().isLocationTab(tabInfo.tabId);
        if (isLocation && tabInfo.fellowLocationEntity != null) {
            params.put("fellowProvince", tabInfo.fellowLocationEntity.getFellowProvince());
            params.put("fellowCity", tabInfo.fellowLocationEntity.getFellowCity());
            params.put("ipProvince", tabInfo.fellowLocationEntity.getIpProvince());
            params.put("ipCity", tabInfo.fellowLocationEntity.getIpCity());
        }

        // The method returns nothing. The list reaches the caller only through the callback.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service1.example/kugroup/stateless/home/tab")
                .setConfigKey(new ConfigKey("listen.kugroup2.url.kugroup.stateless.home.tab"))
                .useGet()
                .setParams(params)
                .request(callback);
    }
}
