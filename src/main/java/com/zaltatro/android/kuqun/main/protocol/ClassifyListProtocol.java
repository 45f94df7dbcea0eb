/*
 * Fetches one page of groups for a classify tab synchronously. requestClassifyList builds the
 * parameters, ClassifyListRequest supplies the GET endpoint and config key, and SyncHttpClient
 * runs the request with the callback. The callback's getResponseData then parses responseText into
 * a fresh entity. requestList is a shortcut with imgType 1 and req 0. Network errors are
 * swallowed, and parsing still runs afterwards, leaving the entity at its defaults when no text
 * arrived.
 */
package com.zaltatro.android.kuqun.main.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyListEntity;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.search.parse.SearchJsonParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酷群分类tab列表的请求拉取
 */
public class ClassifyListProtocol {

    /**
     * 分类列表请求的解析回调
     */
    private class ClassifyListCallback extends ProtocolCallback<KuQunClassifyListEntity> {
        /**
         * Fills the given entity in stages. Status and error fields come first. Parsing stops at
         * status 0, at missing data, or at a missing info array. recommend is optional. A JSON
         * error leaves whatever was filled before it.
         */
        @Override
        public void getResponseData(KuQunClassifyListEntity cacheBean) {
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseText);

                int status = json.optInt("status");
                int errcode = json.optInt("errcode");
                String error = json.optString("error");
                cacheBean.status = status;
                cacheBean.errorCode = errcode;
                cacheBean.errorMsg = error;
                // Status 0 keeps only the error fields. Both lists stay unset.
                if (status == 0) {
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }
                JSONArray info = data.optJSONArray("info");
                if (info == null) {
                    return;
                }
                // The group list is parsed before recommend, so a reply with info but no recommend
                // still yields groups.
                cacheBean.mChildBeanArrayList = SearchJsonParser.parseBeanList(info, "");

                JSONArray recommendArray = data.optJSONArray("recommend");
                if (recommendArray != null) {
                    cacheBean.mRecommendBeanArrayList = SearchJsonParser.parsePosList(recommendArray);
                }
            } catch (JSONException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    public KuQunClassifyListEntity requestList(ClassifyTabRequestInfo info, int subTabId, int type, int page, int pageSize) {
        // The shortcut uses image type 1 and leaves req at 0, so no req parameter is sent.
        return ClassifyListProtocol.this.requestClassifyList(info, subTabId, type, page, pageSize, 1, 0);
    }

    /**
     * 加载酷群分类tab标签的列表的请求
     */
    public KuQunClassifyListEntity requestClassifyList(ClassifyTabRequestInfo info, int subTabId, int type, int page, int pageSize, int imgType, int req) {
        KuQunClassifyListEntity classifyEntity = new KuQunClassifyListEntity();
        ClassifyListRequest request = new ClassifyListRequest();
        ClassifyListCallback classifyListCallback = new ClassifyListCallback();
        Hashtable<String, Object> params = new Hashtable<>();

        // info must be non-null because it is dereferenced here or on the next line. A subTabId of
        // 0 replaces type with the tab id. For example, tab 3 with sub tab 0 gives type 3 and adds
        // location fields.
        if (subTabId == 0) {
            type = info.tabId;
        }
        boolean isAddLocationInfo = type == 3;//3的时候代表具体地址
        params.put("tab_id", info.tabId);
        params.put("sub_tab_id", subTabId);
        params.put("type", type);
        params.put("adcode", isAddLocationInfo ? info.adcode : 0);
        params.put("longitude", isAddLocationInfo ? info.longitude : 0.0);
        params.put("latitude", isAddLocationInfo ? info.latitude : 0.0);
        params.put("img_t", imgType);
        params.put("cli", 1);
        params.put("userid", UserInfoHelper.getUserId());

        // Out-of-range paging falls back to defaults. For example, pageSize 0 becomes 20 and page
        // -1 becomes 1.
        params.put("pagesize", pageSize <= 0 ? 20 : pageSize);//默认每页拉取的群数量
        params.put("page", page <= 0 ? 1 : page);//默认请求第一页

        // Type 2 also asks for recommended groups.
        if (type == 2) {
            params.put("recomm", 1);//1:荐群
        }

        if (req > 0) {
            params.put("req", req);
        }

        // Common parameters are added after the specific ones, so any key they share replaces the
        // value set above.
        params.putAll(KuqunUtilsCommon.buildRequestParams(true, true, true, true, true));
        KuqunUtilsCommon.appendCommonParams(params);
        request.setParams(params);
        try {
            // Any exception is swallowed. Parsing below still runs on whatever responseText holds.
            SyncHttpClient.create().execute(request, (RequestCallback) classifyListCallback);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        // Runs after the synchronous call has returned, so responseText is already set or still
        // empty.
        classifyListCallback.getResponseData(classifyEntity);
        return classifyEntity;
    }

    private class ClassifyListRequest extends BaseKuqunRequest {
        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.FIND_TAB_LIST;
        }

        @Override
        protected String getPath() {
            return "https://group.example/api/v3/find/tab";
        }

        @Override
        public HttpEntity getHttpEntity() {
            // A GET request carries no body.
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }

        @Override
        public String getRequestName() {
            return "KuQunMainGetListFromTab";
        }
    }
}
