/*
 * Requests one page of MVs for a user. The tab type, fixed per instance, selects one of two
 * endpoints. Tab 0 sends a GET to the configured user-list URL with the base URL turned off. Tab 1
 * sends a POST to the configured my-MV-list URL, or to a built-in relative path when no URL is
 * configured.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV列表
 */
public class MvUserListProtocol extends BaseHttpRequest {
    /**
     * Only 0 and 1 lead to a request; with any other value nothing is sent and the callback is
     * never called.
     */
    private int tabType;

    public MvUserListProtocol(Context context, int tabType) {
        super(context, true, false);
        this.tabType = tabType;
    }

    public void requestUserMvList(boolean isReset, long userId, int page, int pageSize, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tabType == 0) {
            setNeedBaseUrl(false);
            // The first flag is the inverse of isReset, as in the comment page request.
            requestGet(!isReset, FxConfigManager.getInstance().getValue(HttpRequestType.MV_USER_LIST), jsonObject, call);
        } else if (tabType == 1) {
            String requestUrl = FxConfigManager.getInstance().getValue(HttpRequestType.MV_MY_MV_LIST);
            // An empty or null config value selects the built-in relative path.
            if (TextUtils.isEmpty(requestUrl)) {
                requestUrl = "/rank/mv/getMyMvList";
            }
            // For this tab the base-URL setting stays at the base class default, since
            // setNeedBaseUrl is not called.
            requestPost(!isReset, requestUrl, jsonObject, call);
        }
    }
}
