/*
 * Fetches the rule info for one clan PK story by posting the anchor id, story id, version code,
 * platform and a millisecond time as JSON, and the reply goes to the caller's callback. The target
 * is the CLAN_PK_RULE_INFO config value, or the built-in gateway address when that value is empty.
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

public class ClanPkRuleProtocol extends BaseHttpProtocol {
    public ClanPkRuleProtocol(Context context) {
        super(context);
    }

    /**
     * 请求指定的联盟PK规则
     *
     * @param kugouId 主播ID
     * @param pkStoryId storyId
     * @param httpCallback 成功的回调
     */
    public void requestClanPkRule(long kugouId, String pkStoryId, BaseHttpProtocol.HttpCallback httpCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", kugouId);
            // pkStoryId is put as given. With a null value, JSONObject.put removes the key rather
            // than storing it, so the story id is simply absent from the body.
            json.put("pkStoryId", pkStoryId);
            json.put("version", DorvatiaRouter.getVersionCode());
            json.put("platform", DorvatiaRouter.getPlatform());
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FxConfigManager fxConfigManager = FxConfigManager.getInstance();
        String configUrl = fxConfigManager.getConfigValue(HttpRequestType.CLAN_PK_RULE_INFO);
        String url = TextUtils.isEmpty(configUrl) ? "https://gateway.live.example/platform/clan/getClanPkRuleInfo" : configUrl;
        requestPost(url, json, httpCallback);
    }
}
