package com.zaltatro.dorvatia.core.protocol.me;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes a fan (by kugou id) from the fans of the user given (the signed-in one). The answer is
 * handed to the callback as a RemoveResult.
 */
public class FansRemoveProtocol extends BaseConfigProtocol {

    /** The server's answer to a removal; the page reads nothing of it. */
    public static class RemoveResult implements BaseEntity {
    }

    private FansRemoveProtocol() {
        super(ApplicationController.getContext());
    }

    public static void request(long userId, long fansKugouId, final NetworkCallbacks.ResponseCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("fansKugouId", fansKugouId);
            new FansRemoveProtocol().request("/fans/removeFans", params, new NetworkCallbacks.ResponseCallback<RemoveResult>() {
                @Override
                public void onSuccess(RemoveResult result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    callback.onFail(errorCode, message);
                }

                @Override
                public void onNetworkError() {
                    callback.onNetworkError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
