/*
 * Records outcomes of song-order and chorus requests as two APM rate metrics. Each public method
 * opens its metric with startRate(true), adds a state flag and the shared parameters from a
 * private helper, then closes it with end(), so every parameter is added between those two calls.
 * Detail variants send state 0 plus te and fs, and plain variants send state 1. The helpers also
 * record the server path used, read from FxConfigManager where a config key exists, with a
 * built-in address when that value is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;

public class OrderFailRateReporter {

    // 正常下单（state=1）
    public static void reportOrderFail(int realtime, String offline1, String offline2, int type) {
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("state", "1");
        addOrderParams(realtime, offline1, offline2, type);
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.end();
    }

    // 异常下单（state=0）
    public static void reportOrderFailDetail(int realtime, String offline1, String offline2, int type, int fs) {
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("state", "0");
        addOrderParams(realtime, offline1, offline2, type);
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("te", "E3");
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("fs", String.valueOf(fs));
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.end();
    }

    private static void addOrderParams(int realtime, String offline1, String offline2, int type) {
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("realtime1", String.valueOf(realtime));
        // String.valueOf turns a null offline1 into the text "null", while offline2 is passed to
        // addParams unchanged.
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("offline1", String.valueOf(offline1));
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("offline2", offline2);

        // 根据点唱类型确定接口路径
        String interfaceUrl;
        // type 1 always uses the built-in addOrderV2 address with no config lookup; type 2 reads
        // SONG_REWARD_ORDER and any other value reads ADD_REWARD. For example, type 3 with an
        // empty ADD_REWARD config records the built-in addReward address.
        if (type == 1) {
            interfaceUrl = "https://api.example/vodcenter/songorder/addOrderV2";
        } else if (type == 2) {
            interfaceUrl = FxConfigManager.getInstance()
                    .getConfigValue(HttpRequestType.SONG_REWARD_ORDER);
            if (TextUtils.isEmpty(interfaceUrl)) {
                interfaceUrl = "https://api.example/vodcenter/jumpsong/rewardOrder";
            }
        } else {
            interfaceUrl = FxConfigManager.getInstance()
                    .getConfigValue(HttpRequestType.ADD_REWARD);
            if (TextUtils.isEmpty(interfaceUrl)) {
                interfaceUrl = "https://api.example/vodcenter/jumpsong/addReward";
            }
        }
        ApmDataEnum.APM_SONG_ORDER_FAIL_RATE.addParams("interfaceurl", interfaceUrl);
    }
    /**
     * Mirrors reportOrderFail for the chorus metric; the type argument goes through
     * addChorusParams, which has its own two-way mapping rather than the order mapping.
     */
    public static void reportChorusFail(int realtime, String offline1, String offline2, int type) {
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("state", "1");
        addChorusParams(realtime, offline1, offline2, type);
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.end();
    }

    public static void reportChorusFailDetail(int realtime, String offline1, String offline2, int type, int fs) {
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("state", "0");
        addChorusParams(realtime, offline1, offline2, type);
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("te", "E3");
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("fs", String.valueOf(fs));
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.end();
    }

    private static void addChorusParams(int realtime, String offline1, String offline2, int type) {
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("realtime1", String.valueOf(realtime));
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("offline1", String.valueOf(offline1));
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("offline2", offline2);

        // 根据类型确定接口路径
        String interfaceUrl;
        // Only two cases exist here: type 1 reads CHORUS_REWARD_ORDER and every other type,
        // including 0 or 2, reads CHORUS_ADD_REWARD, each falling back to its built-in chorus
        // address when the config value is empty or null.
        if (type == 1) {
            interfaceUrl = FxConfigManager.getInstance()
                    .getConfigValue(HttpRequestType.CHORUS_REWARD_ORDER);
            if (TextUtils.isEmpty(interfaceUrl)) {
                interfaceUrl = "https://api.example/vodcenter/songorder/chorus/rewardOrder";
            }
        } else {
            interfaceUrl = FxConfigManager.getInstance()
                    .getConfigValue(HttpRequestType.CHORUS_ADD_REWARD);
            if (TextUtils.isEmpty(interfaceUrl)) {
                interfaceUrl = "https://api.example/vodcenter/songorder/chorus/addReward";
            }
        }
        ApmDataEnum.APM_SONG_CHORUS_FAIL_RATE.addParams("interfaceurl", interfaceUrl);
    }
}
