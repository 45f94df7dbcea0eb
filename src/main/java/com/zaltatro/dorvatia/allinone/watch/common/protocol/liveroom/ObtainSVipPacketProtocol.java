package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ObtainSVipPacketEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user takes the SVIP rose packet packetId; the answer (the gift and count put in the user's
 * storage) is parsed into an {@link ObtainSVipPacketEntity} and handed to the caller's callback.
 */
public class ObtainSVipPacketProtocol extends BaseHttpRequest {

    /** Config entry naming the url of taking an SVIP packet. */
    public static final FxConfigKey OBTAIN_SVIP_PACKET = new FxConfigKey("OBTAIN_SVIP_PACKET");

    public ObtainSVipPacketProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return OBTAIN_SVIP_PACKET;
    }

    public void request(long packetId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("packetId", packetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, new NetworkCallbacks.ObjectCallback<ObtainSVipPacketEntity>() {
            @Override
            public void onSuccess(ObtainSVipPacketEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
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
