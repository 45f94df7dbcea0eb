/*
 * Fetches the classify tab list through the inherited PkBaseRequest.execute, with filter and cli
 * both set to 1. The overridden hooks supply the config key, request parameters, user parameters,
 * method name and URL. requestTabs copies status and error fields from the EmotionResult, then
 * parses resultStr into tabs with nested child tabs. The parsed timestamp is also passed to
 * PKManager.init.
 */
package com.zaltatro.android.kuqun.main.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabsEntity;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTabsProtocol extends PkBaseRequest {

    /**
     * 解析分类tab的数据
     */
    private static void parseTabs(KuQunClassifyTabsEntity entity, String tabJson) {
        // Empty text adds no tabs, leaves timestamp unset, and skips PKManager.init.
        if (TextUtils.isEmpty(tabJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(tabJson);
            JSONArray infoJsonArray = jsonObject.optJSONArray("info");
            if (infoJsonArray != null && infoJsonArray.length() > 0) {
                for (int i = 0; i < infoJsonArray.length(); i++) {
                    JSONObject infoJsonObject = infoJsonArray.optJSONObject(i);
                    // Array entries that are not objects are skipped without leaving a gap.
                    if (infoJsonObject != null) {
                        KuQunClassifyTabInfo info = new KuQunClassifyTabInfo();
                        info.tabId = infoJsonObject.optInt("id");
                        info.tabName = infoJsonObject.optString("name");
                        info.is_default = infoJsonObject.optInt("is_default");
                        info.is_alert = infoJsonObject.optInt("is_alert");
                        info.show = infoJsonObject.optInt("show");
                        info.module = infoJsonObject.optInt("module");

                        JSONArray childJsonArray = infoJsonObject.optJSONArray("children");
                        // secondTabs is assigned only when a non-empty children array exists.
                        // Otherwise it keeps its initial value.
                        if (childJsonArray != null && childJsonArray.length() > 0) {
                            info.secondTabs = new ArrayList<>();
                            for (int j = 0; j < childJsonArray.length(); j++) {
                                JSONObject childJsonObject = childJsonArray.optJSONObject(j);
                                if (childJsonObject != null) {
                                    KuQunClassifyChildTabInfo childTabInfo = new KuQunClassifyChildTabInfo();
                                    // Each child records its parent's id, so it can be traced back
                                    // after being flattened elsewhere.
                                    childTabInfo.parentId = info.tabId;
                                    childTabInfo.sort = childJsonObject.optInt("sort");
                                    childTabInfo.id = childJsonObject.optInt("id");
                                    childTabInfo.name = childJsonObject.optString("name");
                                    childTabInfo.show = childJsonObject.optInt("show");
                                    info.secondTabs.add(childTabInfo);
                                }
                            }
                        }
                        entity.tabInfos.add(info);
                    }
                }
            }
            // Read even when info is missing or empty. An absent timestamp gives 0, which is still
            // passed to PKManager.init.
            entity.timestamp = jsonObject.optInt("timestamp");
            PKManager.init(entity.timestamp);
        } catch (JSONException e) {
            // A parse failure skips the timestamp and PKManager.init.
            e.printStackTrace();
        }
    }

    public KuQunClassifyTabsEntity requestTabs() {
        KuQunClassifyTabsEntity entity = new KuQunClassifyTabsEntity();
        // Secure signing is switched off before execute runs.
        useSecureSign = false;
        // The two values reach fillParams as objs, becoming filter=1 and cli=1.
        EmotionResult result = execute(new Object[]{1, 1});
        entity.status = result.status;
        entity.error = result.errorMsg;
        entity.errcode = result.errcode;
        parseTabs(entity, result.resultStr);
        return entity;
    }

    @Override
    protected ConfigKey getConfigKey(Object... objs) {
        return KuqunConfigKeys.LABEL_TABS;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... objs) {
        params.put("filter", objs[0]);
        params.put("cli", objs[1]);
    }

    @Override
    protected void addUserParams(Hashtable<String, Object> ht) {
        // The appid parameter is filled with the app version code.
        ht.put("appid", KuqunFacade.getAppVersionCode());
    }

    @Override
    protected String getMethodName() {
        return "KuQunMainTabs";
    }

    @Override
    protected String getUrl(ConfigKey cfgKey) {
        // The config key is ignored, and this fixed address is returned.
        return "https://group.example/api/v3/label/tabs";
    }

}
