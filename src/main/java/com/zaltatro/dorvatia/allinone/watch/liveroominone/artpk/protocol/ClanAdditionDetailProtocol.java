/*
 * Fetches an anchor's addition details by posting a JSON body with the anchor id, app version code
 * and platform through the inherited requestPost, which hands the reply to the caller's callback.
 * The address is the config value for CLAN_ADDITION_DETAIL, and the built-in gateway address is
 * used only when that value is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpProtocol;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanAdditionDetailProtocol extends BaseHttpProtocol {
    public ClanAdditionDetailProtocol(Context context) {
        super(context);
    }

    /**
     * 获取指定主播对应的加成信息
     *
     * @param kugouId       主播的ID
     * @param httpCallback 成功的回调
     */
    public void requestAdditionDetail(long kugouId, BaseHttpProtocol.HttpCallback httpCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", kugouId);
            json.put("version", DorvatiaRouter.getVersionCode());
            json.put("platform", DorvatiaRouter.getPlatform());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FxConfigManager fxConfigManager = FxConfigManager.getInstance();
        String url = fxConfigManager.getConfigValue(HttpRequestType.CLAN_ADDITION_DETAIL);
        if (TextUtils.isEmpty(url)) {
            url = "https://gateway.live.example/platform/clan/getAdditionDetail";
        }
        requestPost(url, json, httpCallback);
    }
}
