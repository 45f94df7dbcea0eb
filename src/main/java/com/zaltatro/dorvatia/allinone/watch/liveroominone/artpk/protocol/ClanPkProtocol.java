/*
 * Requests the clan PK for one anchor by posting the anchor id, platform and a millisecond
 * timestamp, and the result goes to the caller's callback. Before sending, it passes a single
 * platform header to setHeaders. It then uses the configured CLAN_PK address, or the built-in
 * gateway address when that config value is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpProtocol;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ClanPkProtocol extends BaseHttpProtocol {
    public ClanPkProtocol(Context context) {
        super(context);
    }

    /**
     * 获取指定联盟的PK
     *
     * @param kugouId      主播ID
     * @param httpCallback 成功的回调
     */
    public void requestClanPk(long kugouId, BaseHttpProtocol.HttpCallback httpCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", kugouId);
            json.put("platform", DorvatiaRouter.getPlatform());
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new one-element header array is built on every call. It carries the same platform
        // value as the body, converted to text by concatenating it with an empty string.
        Header[] headers = new Header[1];
        headers[0] = new BasicHeader("platform", "" + DorvatiaRouter.getPlatform());
        setHeaders(headers);
        FxConfigManager fxConfigManager = FxConfigManager.getInstance();
        String configUrl = fxConfigManager.getConfigValue(HttpRequestType.CLAN_PK);
        String url = TextUtils.isEmpty(configUrl) ? "https://gateway.live.example/platform/clan/getClanPK" : configUrl;
        requestPost(url, json, httpCallback);
    }
}
