/*
 * Posts patrol content for a mini program: text, an image reference from an earlier upload, or
 * both. The raw reply string goes back to the caller.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序内容巡查上报：小程序 appId 里出现的文字（content）或截图上传后得到的图片（image），
 * 带上附加信息 extra；答复原文交给回调（可为 null，只管发出）。
 */
public class MPContentReportProtocol extends BaseMiniProgramProtocol {

    private static final String REPORT_PATH = "/fxservice/miniprogram/inner/patrol/reportContent";
    private static final FxConfigKey REPORT_KEY = new FxConfigKey("MP_PATROL_CONTENT_REPORT");

    @Override
    public FxConfigKey getConfigKey() {
        return REPORT_KEY;
    }

    public void report(String appId, String content, String image, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // Null fields are left out of the body rather than sent as JSON null, so passing both
            // as null posts an empty object.
            if (content != null) {
                body.put("content", content);
            }
            if (image != null) {
                body.put("image", image);
            }
        } catch (JSONException e) {
            // A JSONException only prints the stack, and the report is still sent with the fields
            // added so far.
            e.printStackTrace();
        }
        requestInnerAsync(appId, getBaseUrl() + REPORT_PATH, body, callback);
    }
}
