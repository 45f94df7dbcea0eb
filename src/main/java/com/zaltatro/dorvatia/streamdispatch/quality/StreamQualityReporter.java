package com.zaltatro.dorvatia.streamdispatch.quality;

import android.util.Log;

import com.zaltatro.common.player.fxplayer.StreamQualityUtil;
import com.zaltatro.common.player.fxplayer.SystemUtil;
import com.zaltatro.dorvatia.FxLog;
import com.zaltatro.dorvatia.PlayerSdk;
import com.zaltatro.dorvatia.streamdispatch.RequestDispatcher;
import com.zaltatro.dorvatia.streamdispatch.StreamConfig;

import org.json.JSONObject;

/**
 * 上报获取清晰度信息
 */

public class StreamQualityReporter {
    public static void requestConfig() {
        StreamConfig config = PlayerSdk.getDispatcher();
        if (config == null) {
            return;
        }

        String url = "" +
                config.appVersion +
                "";
        FxLog.debug("StreamQualityConfig", "request : " + url);
        RequestDispatcher.sendRequest(url, new RequestDispatcher.RequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                String config = new String(responseBody);
                FxLog.debug("StreamQualityConfig", "onSuccess : " + statusCode + " config:" + config);
                SystemUtil.getInstance().setLinkInfo(buildLinkInfo());
                SystemUtil.getInstance().setStreamQualityRequestString(config);
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                FxLog.debug("StreamQualityConfig", "failed : " + statusCode);
            }
        });
    }

    public static String buildLinkInfo() {
        StreamConfig config = PlayerSdk.getDispatcher();
        if (config == null) {
            return null;
        }
        String infoStr = null;
        JSONObject info = new JSONObject();
        try {
            info.put("", config.userId);
            info.put("imei", config.imei);
            info.put("brand", android.os.Build.BRAND + " " + android.os.Build.MODEL);
            info.put("memory", SystemUtil.getInstance().getSysteTotalMemorySize());
            info.put("cpu", SystemUtil.getInstance().getCpuName());
            info.put("platid", config.platId);
            info.put("appVersion",config.appVersion);
            info.put("", android.os.Build.VERSION.RELEASE);
            info.put("protocolVer", StreamQualityUtil.getProtocalVer());
            info.put("videoAppId", 10000);
            infoStr = info.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("StreamQualityConfig", "link info : " + infoStr);
        return infoStr;
    }
}
