/*
 * Requests one page of comments for an MV. The caller gives the page number and size, and the
 * result arrives through a CountListCallback. The URL is read from the shared config manager under
 * the comment-page request type.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvCommentPageProtocol extends BaseHttpRequest {

    public MvCommentPageProtocol(Context context) {
        super(context, true, false);
        // Turns off the base-URL setting, so the configured value goes to the base class without
        // the base URL.
        setNeedBaseUrl(false);
    }

    public void requestCommentPage(boolean isReset, long mvId, int pageNum, int pageSize, NetworkCallbacks.CountListCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mvId", mvId);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is the inverse of isReset: a reset request passes false, and a later page
        // passes true.
        super.request(!isReset, FxConfigManager.getInstance().getValue(HttpRequestType.MV_COMMENT_PAGE), jsonObject, call);
    }
}
