package com.zaltatro.dorvatia.core.protocol.award;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.modul.mainframe.entity.DiversionAwardEntity;

import org.json.JSONObject;

/**
 * Asks for the prize the user won by coming in through a diversion (traffic) campaign. The prize
 * (a DiversionAwardEntity; none or a zero count when there is no prize) goes to the callback.
 */
public class DiversionAwardProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/award/diversion/receive";

    public DiversionAwardProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(EntityCallback<DiversionAwardEntity> callback) {
        request(URL, new JSONObject(getLoginParams()), callback);
    }
}
