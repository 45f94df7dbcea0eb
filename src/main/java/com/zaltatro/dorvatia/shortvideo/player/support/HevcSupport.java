/*
 * Decides whether HEVC video may be played by joining a server blacklist with local device checks.
 * refresh loads the last stored answer and request time, and when that request is over a day old
 * it fetches the blacklist config for this device key. saveResult turns a successful reply into
 * the supported flag and stores it with the time. The static checked and supported flags are
 * shared by every caller, and isHevcPlayable reads them.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.text.TextUtils;

import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.player.entity.HevcBlackListConfigEntity;

import org.json.JSONObject;

public class HevcSupport {

    /**
     * True once the answer is current, either stored and under a day old or freshly fetched;
     * refresh then returns at once.
     */
    private static boolean checked;
    /**
     * False until a cached or fetched answer says otherwise.
     */
    private static boolean supported;

    private static final String HEVC = "video/hevc";

    public static void refresh() {
        if (checked) {
            return;
        }

        // 读取本地缓存
        Object hevcSupportObject = SpUtils.get(AppFacade.getApplication(), "KEY_IS_HEVC_SUPPORT", false);
        if (hevcSupportObject != null) {
            supported = (boolean) hevcSupportObject;
        }

        // 读取上次请求时间
        Object lastTimeObject = SpUtils.get(AppFacade.getApplication(), "KEY_LAST_TIME_HEVC_REQUESTED", 0L);
        boolean needRequest = false;
        // A missing time reads as 0, which is far more than a day ago, so the first run makes a
        // request. Example: a request 25 hours back gives 90,000,000 ms > 86,400,000 ms, so a new
        // one is made.
        if (lastTimeObject != null && lastTimeObject instanceof Long) {
            long lastTime = (long) lastTimeObject;
            if (System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000) {
                needRequest = true;
            }
        }

        // A failed request never reaches saveResult, so checked stays false and the next refresh
        // asks again.
        if (!needRequest) {
            checked = true;
            return;
        }

        HttpClientFactory.newDefaultClient().setUrl("https://fx.service.zaltatro.com/general/config/setting")
                .setRequestType(HttpRequestType.CONFIG_SETTING)
                .addParam("functionKey", "h265_black_list")
                .addParam("configKey", DisplayUtils.getDeviceKey())
                .setMethod("GET")
                .request(new JsonObjectCallback() {
                    @Override
                    public void onFail(Integer errorCode, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        saveResult(obj);
                    }

                });
    }

    private static void saveResult(JSONObject obj) {
        supported = !isInBlackList(obj);
        checked = true;
        SpUtils.put(AppFacade.getApplication(), "KEY_LAST_TIME_HEVC_REQUESTED", System.currentTimeMillis());
        SpUtils.put(AppFacade.getApplication(), "KEY_IS_HEVC_SUPPORT", supported);
    }

    /**
     * A missing, empty or unparsable value counts as not listed, so HEVC stays allowed.
     */
    private static boolean isInBlackList(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        String value = obj.optString("value");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        HevcBlackListConfigEntity entity = JsonUtils.fromJson(value, HevcBlackListConfigEntity.class);
        if (entity == null) {
            return false;
        }
        // isAll of 1 lists every device; otherwise the list must hold this exact model string.
        if (entity.isAll == 1) {
            return true;
        } else if (entity.modelList != null) {
            for (String model : entity.modelList) {
                if (!TextUtils.isEmpty(model) && model.equals(com.zaltatro.dorvatia.allinone.utils.DeviceUtils.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The server must not list the device, the hardware check for video/hevc must pass, and the
     * device must be 64-bit.
     */
    public static boolean isHevcPlayable() {
        return supported && HardwareSupportCheck.isSupport(HEVC, false) && DeviceUtils.is64Bit();
    }
}
