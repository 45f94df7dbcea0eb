/*
 * Builds the viewer, star and room parameters, sends them as a GET to the list address configured
 * under CONFIG_KEY, and passes the reply through an inner ObjectCallback whose getObjectClass
 * names ConnectMicUserListEntity as the parse target. send and request are one call under two
 * names. Each of the three outcomes reaches the caller's callback only when that callback is not
 * null, so passing null loads the queue and drops the result.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a star's connect-mic queue (the users waiting and the one on the mic), with the price of
 * a request and whether the star takes requests now. The reply is parsed here, so a caller's raw
 * ObjectCallback gets the ConnectMicUserListEntity too.
 */
public class ConnectListRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_list");

    public ConnectListRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * A second entry point with the same parameter order; it adds nothing to request.
     */
    public void send(long kugouId, long starKugouId, int roomId,
                     NetworkCallbacks.ObjectCallback<ConnectMicUserListEntity> callback) {
        request(kugouId, starKugouId, roomId, callback);
    }

    public void request(long kugouId, long starKugouId, int roomId,
                        final NetworkCallbacks.ObjectCallback<ConnectMicUserListEntity> callback) {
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
        // The caller's callback is wrapped rather than passed on, so the entity class is fixed
        // here, and requestGet sees only the wrapper's class, not any class the caller's callback
        // reports.
        requestGet(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<ConnectMicUserListEntity>() {
            @Override
            public Class<ConnectMicUserListEntity> getObjectClass() {
                return ConnectMicUserListEntity.class;
            }

            @Override
            public void onSuccess(ConnectMicUserListEntity entity) {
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
