/*
 * Loads the room's connect-mic config through two entry points that share one path: requestConfig
 * sends the base parameters from buildParams, and request adds a source field to that same object
 * first. Both end in the private send, which makes a GET to the address configured under
 * CONFIG_KEY. That wrapper fixes ConnectMicConfigEntity as the parse target and forwards each
 * outcome only when the caller's callback is not null.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the connect-mic config of a room for the viewer kugouId: whether the entrance shows, the
 * price and recharge hints, and the connection going on now. The reply is parsed here, so a
 * caller's raw ObjectCallback gets the ConnectMicConfigEntity too.
 */
public class ConnectMicConfigRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_getConfig");

    public ConnectMicConfigRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /** The live room's own request: no source is named. */
    public void requestConfig(long kugouId, long starKugouId, int roomId,
                              NetworkCallbacks.ObjectCallback<ConnectMicConfigEntity> callback) {
        send(buildParams(kugouId, starKugouId, roomId), callback);
    }

    /** As requestConfig, naming the source that asks (the mini program passes 1). */
    public void request(long kugouId, long starKugouId, int roomId, int source,
                        NetworkCallbacks.ObjectCallback<ConnectMicConfigEntity> callback) {
        // source is put after the shared fields, and buildParams puts no source key, so it adds a
        // field rather than replacing one; for example, source 1 sends appid, token, kugouId,
        // starKugouId, roomId and source.
        JSONObject params = buildParams(kugouId, starKugouId, roomId);
        try {
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(params, callback);
    }

    /**
     * The token always comes from GlobalUser while kugouId comes from the caller, so both entry
     * points send these five fields in the same way.
     */
    private JSONObject buildParams(long kugouId, long starKugouId, int roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Private, unlike the public send of the other requests; with a null callback the config is
     * still fetched, and the result is then dropped.
     */
    private void send(JSONObject params, final NetworkCallbacks.ObjectCallback<ConnectMicConfigEntity> callback) {
        requestGet(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<ConnectMicConfigEntity>() {
            @Override
            public Class<ConnectMicConfigEntity> getObjectClass() {
                return ConnectMicConfigEntity.class;
            }

            @Override
            public void onSuccess(ConnectMicConfigEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
