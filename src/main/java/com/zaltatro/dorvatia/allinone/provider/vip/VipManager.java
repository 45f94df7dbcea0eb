/*
 * Holds the signed-in user's VIP level and cloaking status in a process-wide singleton. The values
 * come either from the setters or from requestVipInfo, which fetches them asynchronously and
 * overwrites both fields on success. clear resets both values to 0.
 */
package com.zaltatro.dorvatia.allinone.provider.vip;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

public class VipManager {

    /**
     * 0 until set or fetched, and again after clear.
     */
    private int level;
    private int cloakingStatus;

    private static class InstanceHolder {
        private static final VipManager instance = new VipManager();
    }

    private VipManager() {
    }

    public static VipManager getInstance() {
        return InstanceHolder.instance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        LogUtil.debug("new_vip", "NewVipManager: updateLevel: level=" + level);
        this.level = level;
    }

    public int getCloakingStatus() {
        return cloakingStatus;
    }

    public void setCloakingStatus(int cloakingStatus) {
        this.cloakingStatus = cloakingStatus;
    }

    public void clear(){
        LogUtil.debug("new_vip", "NewVipManager: clear: ");
        level = 0;
        cloakingStatus = 0;

    }

    public void requestVipInfo() {
        // A logged-out user triggers no request, and the current values stay as they are.
        if(!GlobalUser.isLogin()) return;

        // The call returns at once; the fields change later, and only when onSuccess runs.
        HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.MY_VIP)
                .setUrl("https://api.example/platform_vip/weekvip/myVip")
                .addParam("std_kid", GlobalUser.getKugouId())
                .build().execute(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A null body leaves both fields unchanged.
                if(null == json) return;

                // optInt yields 0 for a missing key, so a reply without "level" sets the level to
                // 0.
                level = json.optInt("level");
                cloakingStatus = json.optInt("cloakingStatus");

                LogUtil.debug("new_vip", "NewVipManager: onSuccess: level=" + level + " ,cloakingStatus=" + cloakingStatus);
            }

            @Override
            public void onFail(Integer integer, String s) {
                LogUtil.debug("new_vip", "NewVipManager: onFail: ");
            }

            @Override
            public void onNetworkError() {
                LogUtil.debug("new_vip", "NewVipManager: onNetworkError: ");
            }
        });
    }


}
