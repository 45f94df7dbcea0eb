/*
 * Requests live-room socket addresses from the scheduler endpoint. requestAddress packs app,
 * build, room, login and device data plus the attempt count into JSON. It picks the test or
 * production address endpoint from LinkPreferenceUtil.isHttpsEnabled and sends it through
 * HttpProtocolBase.request, so the callback receives the reply.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketSchedulerProtocol extends HttpProtocolBase {

    public SocketSchedulerProtocol(Context context) {
        super(context);
    }


    public void requestAddress(long roomId, int attemptCount, BaseStringCallback callback) {
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_p", KuqunFacade.getAppIdCompat());
            jsonObject.put("_v", getProductId());
            jsonObject.put("pv", KuqunFacade.getBuildNumber());
            // Room ids of zero or below are sent as 0; for example, -5 becomes 0.
            jsonObject.put("rid", roomId <= 0 ? 0 : roomId);
            jsonObject.put("kid", YSFacade.refresh());
            // Logged-out users send an empty token.
            jsonObject.put("token", YSFacade.isLoggedIn() ? YSFacade.getToken() : "");
            jsonObject.put("appid", KuqunFacade.getAppVersionCode());
            jsonObject.put("dno", getDeviceNo());
            jsonObject.put("cid", KuqunFacade.getModuleId()); // cid
            jsonObject.put("at", attemptCount);

        } catch (JSONException e) {
            // A failed put leaves the remaining keys out, but the request is still sent.
            e.printStackTrace();
        }

        // url starts empty, so this branch runs on every call.
        if (TextUtils.isEmpty(url)) {
            if (LinkPreferenceUtil.isHttpsEnabled()) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("dev kuqunfxsocket", "SocketSchedulerProtocol -- 直播间长链是测试环境");
                }
                //测试环境
                url = "https://test-api.example" + "/socket_scheduler/mo/binary/v1/address.json";
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("dev kuqunfxsocket", "SocketSchedulerProtocol -- 直播间长链是正式环境");
                }
                //正式环境
                url = "https://api.example" + "/socket_scheduler/mo/binary/v1/address.json";
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("dev kuqunfxsocket", "request ---请求长链地址 url:" + url);
        }
        // Both endpoints start with https, so HttpProtocolBase sends them even without an app key,
        // as a POST unless isCdnUrl matches.
        super.request(url, jsonObject, callback);
    }
    
    /**
     * Rebuilds the URL with scheme http and a fixed authority, keeping path, query and fragment;
     * if the input cannot be parsed, it is returned unchanged.
     */
    private String toHttpUrl(String url) {
        URI uri;
        try {
            uri = new URI(url);
            uri = new URI(
                    "http",                  // scheme
                    "api.example",           // authority
                    uri.getPath(),           // path
                    uri.getQuery(),          // query
                    uri.getFragment());      // fragment
            return uri.toString();
        } catch (URISyntaxException e) {
        }

        return url;
    }
}
