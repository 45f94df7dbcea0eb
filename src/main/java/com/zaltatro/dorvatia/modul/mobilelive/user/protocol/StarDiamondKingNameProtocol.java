/*
 * Posts a new king name to a fixed url. modifyName puts the session's account id and the given
 * name into a JSON object and hands it, with the caller's callback, to requestPost.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the name the star's diamond king is shown with (StarDiamondEntity.kingName).
 */
public class StarDiamondKingNameProtocol extends BaseConfigProtocol {

    private static final String URL = "https://fx.example/fxstarvip/diamond/king/modifyName";

    public StarDiamondKingNameProtocol(Context context) {
        super(context);
    }

    public void modifyName(String kingName, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The id comes from SessionState here, while the other protocols of this package read
            // it from GlobalUser.
            params.put("kugouId", SessionState.getKugouId());
            params.put("kingName", kingName);
        } catch (JSONException e) {
            // A failed put is only printed, and the post still goes out.
            e.printStackTrace();
        }
        requestPost(URL, params, callback);
    }
}
