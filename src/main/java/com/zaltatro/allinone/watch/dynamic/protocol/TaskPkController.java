package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one viewing of a short video (opus) under the view id that VideoViewIdProtocol gave,
 * with the position of the viewing task it counts for. Nothing is done with the answer. A
 * configured url (SV_VIDEO_VIEW_REPORT) replaces the default.
 */
public class TaskPkController extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SV_VIDEO_VIEW_REPORT");
    private static final String VIEW_REPORT_URL = "http://api.example/mfx-shortvideo/video/view/report";

    public TaskPkController(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void report(String opusId, int taskPos, String viewId) {
        JSONObject params = new JSONObject();
        try {
            params.put("videoId", opusId);
            params.put("viewId", viewId);
            params.put("taskPos", taskPos);
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(VIEW_REPORT_URL, params, null);
    }
}
