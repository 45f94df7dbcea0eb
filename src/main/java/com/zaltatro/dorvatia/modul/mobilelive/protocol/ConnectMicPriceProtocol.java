/*
 * POSTs the connect-mic price and on/off status for a room and star, along with the app id, the
 * request version, and the user's token and kugouId. The target URL comes from a config key.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the price viewers pay to connect mic with the star, and whether connecting is switched off.
 */
public class ConnectMicPriceProtocol extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.mfanxing_room.connect_mic_set_price");

    public ConnectMicPriceProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * getConfigKey is overridden to return the same key that submit uses to look up the URL.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void submit(long roomId, long starKugouId, boolean off, int price, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            // The version comes from the base request class and is sent with the body.
            params.put("version", getVersion());
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            // roomId is a long here, while the forbid request takes an int.
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
            // Off is inverted as well: off true sends status 0, and false sends price-enabled
            // status 1.
            params.put("status", off ? 0 : 1);
            params.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handed over unparsed as a string.
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
