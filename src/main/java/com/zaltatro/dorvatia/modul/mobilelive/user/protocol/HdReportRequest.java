/*
 * Sends an HD (definition) report as a POST. sendHdReport puts the report fields into the query
 * string built by buildParams and sends the caller's sign string as the raw request body. The
 * caller's callback goes straight to the HTTP client. buildParams adds device, channel, app, user
 * and time values, plus a "sign" hashed from the device name, user id and time.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 高清上报
 */
public class HdReportRequest {

    public void sendHdReport(int hd, int type, String socketParam, String sign, NetworkCallbacks.BaseStringCallback callback) {
        // RequestParams.toString() supplies the query part that follows the "?".
        String fullUrl = "https://api1.service.example/platform/star/live/definition/v2/hdReport?" + buildParams(hd, type, socketParam).toString();
        StringEntity entity = null;
        try {
            // If the encoding step throws, entity stays null and is still passed to the builder
            // below.
            entity = new StringEntity(sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url(fullUrl)
                .entity(entity)
                .post()
                .execute(callback);
    }

    protected RequestParams buildParams(int hd, int type, String socketParam) {
        RequestParams params = new RequestParams();
        // The clock is read once, so the "time" parameter and the time hashed into "sign" are
        // always the same number.
        final long time = System.currentTimeMillis();
        // The signed-in user's id serves both as "kugouId" and as part of the hashed string.
        long pid = GlobalUser.getKugouId();
        String deviceName = DeviceUtils.getDeviceName();
        params.put("deviceName", deviceName);
        params.put("kfd", ApplicationController.getChannelId());
        params.put("appId", AppConstants.appId);
        params.put("time", time);
        params.put("hd", hd);
        params.put("type", type);
        params.put("kugouId", pid);
        params.put("token", GlobalUser.getToken());
        params.put("socketParam", socketParam);
        // The pieces are joined as plain strings with no separator before hashing, followed by the
        // fixed suffix. For example, device "A", id 12 and time 345 give "A12345".
        params.put("sign", HashUtils.hash(deviceName + pid + time + "SIGN_SALT_PLACEHOLDER"));
        return params;
    }
}
