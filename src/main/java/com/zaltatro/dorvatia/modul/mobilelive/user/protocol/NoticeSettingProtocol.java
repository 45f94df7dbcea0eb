/*
 * Two static calls for the signed-in user's announcement (notice) setting. setNotice POSTs the
 * text, the image URL and an on/off switch. queryNotice GETs the current setting and parses it
 * into OpenLiveAuthorizeEntity. Both read the user id and token from SessionState at call time,
 * tag the request with the calling activity's class and a config key, and pass the callback
 * through unchanged. In setNotice the text comes before the image URL in the parameter list,
 * unlike the javadoc order.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.mobilelive.user.entity.OpenLiveAuthorizeEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告设置请求类
 */
public class NoticeSettingProtocol {

    /**
     * 设置公告
     *
     * @param noticeImageUrl 公告图片网址
     * @param noticeText     公告文本
     * @param switchType     开启关闭公告
     * @param callback       请求完成监听
     */
    public static void setNotice(Activity cls, String noticeText, String noticeImageUrl, int switchType,
                                 NetworkCallbacks.BaseStringCallback callback) {
        // With Android's JSONObject, putting a null value removes the key, so a null text or image
        // URL is left out of the body rather than sent as null.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("noticeImageUrl", noticeImageUrl);
            requestParams.put("noticeText", noticeText);
            requestParams.put("switchType", switchType);
            requestParams.put("pid", SessionState.getKugouId());
            requestParams.put("token", SessionState.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = "https://api1.service.example/platform/im/chat/service/notice/noticeSetting";
        // cls must not be null, because its runtime class is read with getClass() below.
        HttpClientFactory.newDefaultClient()
                .url(fullUrl)
                .post()
                .activityClass(cls.getClass())
                .params(requestParams)
                .configKey(HttpRequestType.NOTICE_SETTING)
                .execute(callback);
    }

    /**
     * 查询公告详情
     */
    public static void queryNotice(Activity cls, NetworkCallbacks.ResponseCallback<OpenLiveAuthorizeEntity> callback) {
        JSONObject requestParams = new JSONObject();
        try {
            // The query sends only the same pid/token pair that setNotice adds, with no notice
            // fields.
            requestParams.put("pid", SessionState.getKugouId());
            requestParams.put("token", SessionState.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = "https://api1.service.example/platform/im/chat/service/notice/noticeQuery";
        // This builder uses get(), while setNotice uses post(). Each uses its own config key,
        // NOTICE_QUERY here.
        HttpClientFactory
                .newDefaultClient()
                .url(fullUrl)
                .get()
                .activityClass(cls.getClass())
                .params(requestParams)
                .configKey(HttpRequestType.NOTICE_QUERY)
                .execute(callback);
    }


}
