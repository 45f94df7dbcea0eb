package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a rating question and submits the user's answer to it; the subclass names the two urls.
 */
public class RateRequest extends BaseHttpRequest {

    /** The rating question offered to the user; status 1 means it may be shown. */
    public static class RateInfo implements BaseEntity {
        public long id;
        public int status;
        public String title = "";
        /** The tip shown for each rating, index 0 for one star. */
        public String[] tips;
    }

    public interface RateInfoCallback {
        /** Called with the question, or with null when the request failed. */
        void onResult(RateInfo rateInfo);
    }

    private final String infoUrl;
    private final String submitUrl;

    public RateRequest(Context context, String infoUrl, String submitUrl) {
        super(context);
        this.infoUrl = infoUrl;
        this.submitUrl = submitUrl;
        // The urls are absolute.
        setNeedBaseUrl(false);
    }

    public void requestRateInfo(long userId, long roomId, final RateInfoCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(infoUrl, params, new ObjectCallback<RateInfo>() {
            @Override
            public void onSuccess(RateInfo rateInfo) {
                if (callback != null) {
                    callback.onResult(rateInfo);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * @param selectAll whether the user chose the answer for all rooms
     * @param rating    the rating given, 1 to the number of tips
     */
    public void submitRate(long userId, boolean selectAll, int rating, long questionId, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("selectAll", selectAll ? 1 : 0);
            params.put("rating", rating);
            params.put("questionId", questionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(submitUrl, params, callback);
    }
}
