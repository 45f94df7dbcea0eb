/*
 * Keeps a boolean switch that starts from the value stored under "YS_SWITCH_KEY" and can be
 * refreshed from the server. fetchYsSwitch sends a SwitchRequest, and on success the response's
 * upgrade value becomes the switch, which is written back to storage before
 * LiveRoomGuard.checkDownloadRes runs. The caller's SwitchCallback fires from onFinish, which
 * onNetworkError also calls directly. isEnabled and isSwitchOn read the same field, so until a
 * fetch succeeds both report the stored or default value.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class PartyRoomYSSwitchManager {

    private boolean enabled = false;

    public PartyRoomYSSwitchManager() {
        // The value falls back to false when nothing is stored, and the cast expects whatever is
        // stored under that key to be a Boolean.
        enabled = (boolean) SpUtils.get(AppContextHolder.getContext(), "YS_SWITCH_KEY", false);
    }

    public void fetchYsSwitch(Context context, SwitchCallback callback){
        new SwitchRequest(context).fetch(new NetworkCallbacks.ResponseCallback<YsSwitchEntity>() {
            @Override
            public void onSuccess(YsSwitchEntity response) {
                handleSwitch(response);
            }

            // The new value is set and stored before LiveRoomGuard.checkDownloadRes checks the resources.
            private void handleSwitch(YsSwitchEntity response) {
                enabled = response.isYsEnable();
                SpUtils.put(context, "YS_SWITCH_KEY", enabled, false);
                LiveRoomGuard.checkDownloadRes();
            }

            // On failure the in-memory and stored values stay as they were.
            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {
                // Calling onFinish here makes sure the caller's callback is also reached when the
                // network fails.
                this.onFinish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The callback is optional, and onComplete carries no result, so the caller reads
                // isEnabled afterwards.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSwitchOn() {
        return isEnabled();
    }

    private static class SwitchRequest extends BaseHttpRequest {
        public SwitchRequest(Context context) {
            super(context);
        }

        public void fetch(NetworkCallbacks.ResponseCallback<YsSwitchEntity> callback) {
            // The request sends the app id, platform, version code and the GlobalUser id, and the
            // response body is parsed into a YsSwitchEntity.
            HttpClientFactory.newDefaultClient().url("https://api.example/group/v4/switch/upgrade_2_ys")
                    .prepare()
                    .requestType(HttpRequestType.PARTY_YS_SWITCH)
                    .param("appid", String.valueOf(AppConstants.APP_ID))
                    .param("std_plat", AppConfig.getStdPlat())
                    .param("version", DorvatiaRouter.getVersionCode())
                    .param("kugouId", GlobalUser.getKugouId())
                    .request(callback);
        }
    }

    public static class YsSwitchEntity implements BaseEntity {
        public float upgrade;

        /**
         * Any non-zero upgrade turns the switch on: for example, 1 or 0.5 gives true and 0 gives
         * false.
         */
        public boolean isYsEnable() {
            return upgrade != 0;
        }
    }

    public interface SwitchCallback {
        void onComplete();
    }
}
