package com.zaltatro.dorvatia.allinone.common.statistics;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsParams {

    public static HashMap<String, Object> commonParams() {

        HashMap<String, Object> _params = new HashMap<String, Object>();

        _params.put("appid", AppFacade.getAppId());
        _params.put("version", AppFacade.getVersionCode());
        _params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        _params.put("platform", AppFacade.getPlatform());
        _params.put("", AppFacade.getLiveSourceId());
        _params.put("channel", AppFacade.getChannelId());
        _params.put("device", AppFacade.getFxDeviceId());

        if (GlobalUser.isLogin()) {
            _params.put("token", GlobalUser.getToken());
            _params.put("pid", String.valueOf(GlobalUser.getKugouId()));
        }

        return _params;
    }

    public static String buildRequestUrl(String url, int clientTime, HashMap statData) {
        String paramsString = toJsonString(statData);
        return buildSignedUrl(url, clientTime, paramsString);
    }

    public static String buildSignedUrl(String url, int clientTime, String paramsString) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String appKey = AppFacade.getAppKey();
        RequestParamsCompat params = new RequestParamsCompat();
        StringBuilder signatureStringBuilder = new StringBuilder();
        String dfid = AppFacade.getDeviceFingerprint();
        if (TextUtils.isEmpty(dfid)) {
            dfid = "-";
        }
        params.put("appid", AppFacade.getAppId());
        params.put("clienttime", clientTime);
        params.put("clientver", AppFacade.getVersionCode());
        params.put("dfid", dfid);
        params.put("mid", AppFacade.getPreferredDeviceId());
        params.put("uuid", AppFacade.getAndroidId());
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            signatureStringBuilder.append(key).append("=");
            if (params.get(key) != null) {
                signatureStringBuilder.append(params.get(key));
            }
        }
        String signature = HashUtils.hash(appKey + signatureStringBuilder + paramsString + appKey);
        params.put("signature", signature);
        return RequestInfoUtils.appendParams(url, params);
    }

    // Writes the entries as "key":value pairs; the result carries a closing brace but no opening one
    public static String toJsonString(HashMap statData) {
        if (statData == null || statData.size() == 0) {
            return "";
        }
        String paramsString = "";
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) statData).entrySet()) {
            paramsString += ("\"" + entry.getKey() + "\":");
            if (entry.getValue() instanceof Integer || entry.getValue() instanceof Long) {
                paramsString += (entry.getValue() + ",");
            } else {
                paramsString += ("\"" + entry.getValue() + "\",");
            }
        }
        paramsString = paramsString.substring(0, paramsString.lastIndexOf(",")) + "}";
        return paramsString;
    }
}
