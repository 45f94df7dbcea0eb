/*
 * Fetches the detail of one review, with a fixed layout value. It goes through the generic request
 * call, so the base class chooses the HTTP method. The URL comes from the config manager under the
 * review-detail type.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvReviewProtocol extends BaseHttpRequest {
    public MvReviewProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestReviewDetail(long reviewId, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reviewId", reviewId);
            // The layout is always 2, the same value the star MV list sends.
            jsonObject.put("layout", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Neither requestGet nor requestPost is used here.
        request(FxConfigManager.getInstance().getValue(HttpRequestType.MV_REVIEW_DETAIL), jsonObject, call);
    }
}
