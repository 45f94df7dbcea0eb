/*
 * Sends a paged GET request for more content in one column. It packs the column id, page number
 * and page size into a JSON object, hands that to a default HTTP client as its parameters, and
 * delivers the result through the caller's PositiveEnergyMoreEntity callback.
 */
package com.zaltatro.dorvatia.allinone.watch.positiveenergy.api;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.PositiveEnergyMoreEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

public class PositiveEnergyApi {

    /**
     * 正能量更多内容
     *
     * @param columnId   栏目ID
     * @param page       第几页
     * @param pageSize   一页多少条
     * @param respoCallback 响应回调
     */
    public void loadMoreContent(String columnId, int page, int pageSize, NetworkCallbacks.ResponseCallback<PositiveEnergyMoreEntity> respoCallback) {
        // A failing put is only printed, and the request is still sent with the keys that were
        // added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("columnId", columnId);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url("https://show-api.example/home/cdn/pe/content/more")
                .asGet()
                .params(jsonObject).requestType(HttpRequestType.POSITIVE_ENERGY_MORE_CONTENT)
                .request(respoCallback);
    }

}
