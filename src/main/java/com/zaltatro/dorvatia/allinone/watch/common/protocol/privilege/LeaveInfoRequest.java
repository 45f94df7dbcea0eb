package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LeaveResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the star of a room is on a leave (a short break from the live) and until when; the
 * answer is parsed here into a {@link LeaveResponse}, so callers may hand in an ObjectCallback of
 * any type argument.
 */
public class LeaveInfoRequest extends BaseHttpRequest {

    /** Config entry naming the url of the leave info. */
    public static final FxConfigKey LEAVE_INFO = new FxConfigKey("LEAVE_INFO");

    public LeaveInfoRequest() {
        super(AppGlobal.getContext());
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return LEAVE_INFO;
    }

    @SuppressWarnings("unchecked")
    public void request(long roomId, final ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, new ObjectCallback<LeaveResponse>() {
            @Override
            public void onSuccess(LeaveResponse data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
