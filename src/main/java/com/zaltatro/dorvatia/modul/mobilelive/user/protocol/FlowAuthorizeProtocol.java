/*
 * Two static entry points each build a fresh request object bound to the given context. Both start
 * from buildParams' account fields: the query sends them as a GET, and the update adds text, image
 * and type and sends them as a POST. Each call makes its own object, so nothing is shared between
 * requests.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.OpenLiveAuthorizeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star's live authorization: queryAuthorize loads it (an OpenLiveAuthorizeEntity is handed to
 * the callback), updateAuthorize saves the chosen notice text, image and type.
 */
public class FlowAuthorizeProtocol extends BaseHttpRequest {
    /**
     * Separate keys let the query and the update resolve to different urls through config.
     */
    private static final FxConfigKey QUERY_URL_KEY = new FxConfigKey("FLOW_AUTHORIZE_QUERY");
    private static final FxConfigKey UPDATE_URL_KEY = new FxConfigKey("FLOW_AUTHORIZE_UPDATE");

    public FlowAuthorizeProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public static void queryAuthorize(Context context, final NetworkCallbacks.ResponseCallback callback) {
        FlowAuthorizeProtocol protocol = new FlowAuthorizeProtocol(context);
        // The typed ObjectCallback receives the parsed entity and forwards it to the caller's
        // ResponseCallback, so the caller does not deal with the entity type parameter.
        protocol.requestGet(protocol.getConfigUrl(QUERY_URL_KEY), buildParams(), new NetworkCallbacks.ObjectCallback<OpenLiveAuthorizeEntity>() {
            @Override
            public void onSuccess(OpenLiveAuthorizeEntity entity) {
                // A null callback is allowed: the request still runs and every outcome is dropped.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    // Error code and message are passed through unchanged.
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

    /**
     * The callback goes straight to requestPost, with no wrapper around it.
     */
    public static void updateAuthorize(Context context, String text, String image, int type, NetworkCallbacks.ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("text", text);
            params.put("image", image);
            params.put("type", type);
        } catch (JSONException e) {
            // A failed put prints the trace, and the update is still posted without that field.
            e.printStackTrace();
        }
        FlowAuthorizeProtocol protocol = new FlowAuthorizeProtocol(context);
        protocol.requestPost(protocol.getConfigUrl(UPDATE_URL_KEY), params, callback);
    }

    /**
     * Static because both entry points are static; the appid, kugouId and token are read afresh
     * for each request, so every request carries the account that is current then.
     */
    private static JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
