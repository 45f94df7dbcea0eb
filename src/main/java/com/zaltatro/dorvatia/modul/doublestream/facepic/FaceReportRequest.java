package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

import org.json.JSONObject;

/**
 * Reports an uploaded live face picture: its url, whether and how many faces it shows, their
 * points and the picture's quality state.
 */
public class FaceReportRequest extends CachedHttpProtocol {
    private static final FxConfigKey URL_KEY = new FxConfigKey("FACE_PIC_REPORT");

    public FaceReportRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void report(JSONObject info, JsonResponseHandler handler) {
        setRequestParams("faceInfo", info);
        request(false, null, handler);
    }
}
