/*
 * Requests one page of live comments for a target with a GET request. It adds the app id and, for
 * a logged-in user, that user's id and token. The URL comes from the config manager under the
 * live-comment page type.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论分页请求
 */
public class MvLiveCommentPageProtocol extends BaseHttpRequest {
    public MvLiveCommentPageProtocol(Context context) {
        super(context);
    }

    public void requestLiveCommentPage(int targetType, long targetId, int pageNum, int pageSize, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetId", targetId);
            // The page number is sent under the key page, not pageNum as in the MV comment page
            // request.
            jsonObject.put("page", pageNum);
            jsonObject.put("pageSize", pageSize);
            // The app id is sent as a string, while the other numbers stay numeric.
            jsonObject.put("appid", String.valueOf(AppConstants.APP_ID));
            // A logged-out user sends no pid or token at all, not empty values.
            if (GlobalUser.isLogin()) {
                jsonObject.put("pid", GlobalUser.getKugouId());
                jsonObject.put("token", GlobalUser.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base-URL setting is not changed, so the base class default applies.
        requestGet(FxConfigManager.getInstance().getValue(HttpRequestType.MV_LIVE_COMMENT_PAGE), jsonObject, helper);
    }
}
