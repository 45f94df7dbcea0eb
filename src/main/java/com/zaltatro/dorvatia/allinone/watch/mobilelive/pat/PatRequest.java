/*
 * Two HTTP calls for the pat feature: one reads the setting, the other saves custom pat text as a
 * JSON body. Both add common params and a request type and report through the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PatRequest {

    /**
     * 查询拍拍功能开关配置
     */
    public void queryPatSetting(NetworkCallbacks.ResponseCallback<PatSettingResponse> callBack) {
        // Uses the long client, while the save call uses the default client.
        HttpClientFactory.newLongClient()
                .url("https://service.example/sticker_service/room/pat/v2/app/query")
                .withCommonParams()
                .requestType(HttpRequestType.PAT_SETTING_QUERY)
                .execute(callBack);
    }

    /**
     * 保存自定义拍拍内容
     */
    public void savePatContent(String patContent, NetworkCallbacks.ResponseCallback<String>callBack) {
        // With org.json, a null patContent removes the key, so the body becomes an empty object;
        // the catch only logs.
        JSONObject entity = new JSONObject();
        try {
            entity.put("content", patContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url("https://service.example/sticker_service/room/pat/app/save")
                .withCommonParams()
                .requestType(HttpRequestType.PAT_CONTENT_SAVE)
                .body(entity)
                .execute(callBack);
    }
}
