/*
 * Builds a javascript: URL that assigns a JSON object of device, user, room and login data to
 * window._FXBASICINFO_. Each part comes from the web IPC utility of LiveBaseManager. getTitle
 * assembles the object and calls getUserInfoJson, which adds app and account fields to the raw
 * user JSON before it is nested. All parsing happens inside one try block, so a failure at any
 * step keeps only the keys added before it.
 */
package com.zaltatro.dorvatia.allinone.provider.browser;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.browser.TitleProvider;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.json.JSONObject;

public class BrowserInfoProvider implements TitleProvider {
    @Override
    public String getTitle() {

        String host = null;
        JSONObject jsonObject = new JSONObject();

        // With no device info the whole block is skipped and the result is
        // "javascript:window._FXBASICINFO_ = {};".
        String deviceInfo = LiveBaseManager.getInstance().getWebIPCUtil().getDeviceInfo();
        if (!TextUtils.isEmpty(deviceInfo)) {
            try {
                JSONObject jsonDeviceStr = new JSONObject(deviceInfo);
                // getString throws when "jsonStr" is absent, which jumps to the catch and leaves
                // the object empty.
                String res2 = jsonDeviceStr.getString("jsonStr");
                if (!TextUtils.isEmpty(res2)) {
                    jsonObject.put("device", new JSONObject(res2));
                }
                String userInfo = getUserInfoJson();
                if (!TextUtils.isEmpty(userInfo)) {
                    // If getUserInfoJson fell back to raw text that cannot be parsed, this parse
                    // throws and the room and isLogin keys are never added.
                    jsonObject.put("user", new JSONObject(userInfo));
                }
                String roomInfo = LiveBaseManager.getInstance().getWebIPCUtil().getRoomInfo(false);
                if (!TextUtils.isEmpty(roomInfo)) {
                    jsonObject.put("room", new JSONObject(roomInfo));
                }
                jsonObject.put("isLogin", LiveBaseManager.getInstance().getWebIPCUtil().isLogin());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The concatenation uses JSONObject.toString(), so the object is embedded as compact JSON
        // text.
        host = "javascript:window._FXBASICINFO_ = " + jsonObject + ";";
        return host;
    }

    /**
     * Returns the user JSON with appID, partnerId, token, roomId, isSign, signType and coin merged
     * in. When the raw user info cannot be parsed, it is returned unchanged.
     */
    private String getUserInfoJson() {
        String userInfo = LiveBaseManager.getInstance().getWebIPCUtil().getUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            jsonObject.put("appID", AppConstants.APP_ID);
            jsonObject.put("partnerId", LiveBaseManager.getInstance().getWebIPCUtil().getPartnerId());
            jsonObject.put("token", LiveBaseManager.getInstance().getWebIPCUtil().getToken());
            jsonObject.put("roomId", LiveBaseManager.getInstance().getWebIPCUtil().getRoomId());
            jsonObject.put("isSign", LiveBaseManager.getInstance().getWebIPCUtil().isSign());
            jsonObject.put("signType", LiveBaseManager.getInstance().getWebIPCUtil().getSignType());
            jsonObject.put("coin", LiveBaseManager.getInstance().getWebIPCUtil().getCoin());

            // This line is reached only when every put succeeded; otherwise the original string is
            // returned.
            userInfo = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
