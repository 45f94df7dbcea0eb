/*
 * Posts the id of an MV to report one play of it. The URL is read from the config manager under
 * the play-report type, and the base URL is turned off.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV播放上报
 */
public class MvPlayReportProtocol extends BaseHttpRequest {

    public MvPlayReportProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * The MV id is the only key in the body, so each call reports a single MV.
     */
    public void requestMvPlayReport(long mvId, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mvId", mvId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback gets the raw string result of the POST.
        super.requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_PLAY_REPORT), jsonObject, helper);
    }
}
