package com.zaltatro.dorvatia.modul.verticalscreen.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.verticalscreen.report.ReportPayload;

/**
 * Posts the studio's report payloads (the link, pull-stream and video-drop records that
 * ReportPayload builds) to the report url of the server config, one request each; the answers
 * are only logged. After release, later payloads are dropped.
 */
public class CmdSender extends BaseHttpRequest {
    private static final FxConfigKey REPORT_URL_KEY = new FxConfigKey("VERTICAL_SCREEN_REPORT");

    private boolean released;

    public CmdSender(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void send(ReportPayload payload) {
        if (released || payload == null) {
            return;
        }
        requestPost(getConfigUrl(REPORT_URL_KEY), payload.getPayload(), new NetworkCallbacks.DefaultLoggingCallback<BaseEntity>());
    }

    public void release() {
        released = true;
    }
}
