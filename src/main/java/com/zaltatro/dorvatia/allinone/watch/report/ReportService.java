package com.zaltatro.dorvatia.allinone.watch.report;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a user's report of a star (the report page): the report type and its text, the details
 * the user wrote, the uploaded evidence image and a contact phone, with the star's relation to the
 * room the report was opened from and the time the page was opened. The answer goes to the
 * callback as it is. A configured url (STAR_REPORT) replaces the default.
 */
public class ReportService extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("STAR_REPORT");
    private static final String REPORT_URL = "https://fx.service.example/fxservice/star/report";

    public ReportService(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    /**
     * @param starRelation 0 when the reported star is the star of the current room, 1 otherwise
     * @param openTime     when the report page was opened, in seconds
     */
    public void report(long starId, int reportType, String reportTypeMsg, String reportMsg, String reportImgUrl,
                       String phone, int starRelation, long openTime, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("reportStarId", starId);
            params.put("reportStarType", reportType);
            params.put("reportTypeMsg", reportTypeMsg == null ? "" : reportTypeMsg);
            params.put("reportMsg", reportMsg == null ? "" : reportMsg);
            params.put("reportImgUrl", reportImgUrl == null ? "" : reportImgUrl);
            params.put("telphone", phone == null ? "" : phone);
            params.put("starRelation", starRelation);
            params.put("openTime", openTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(URL_KEY);
        requestPost(TextUtils.isEmpty(url) ? REPORT_URL : url, params, callback);
    }
}
