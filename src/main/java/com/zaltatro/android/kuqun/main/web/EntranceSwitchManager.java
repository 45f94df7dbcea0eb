/*
 * Answers whether an entrance is enabled for the user id returned by YSFacade.refresh(). It asks a
 * remote config endpoint once per id and remembers the answer in an in-memory map held by a single
 * shared instance. checkEntranceSwitch first looks in that map and replies at once on a hit; on a
 * miss it sends a request and replies from the network callback. Only a response that carries
 * entranceSwitch is stored, so any failure or response without the field reports false and the
 * next call asks the server again.
 */
package com.zaltatro.android.kuqun.main.web;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 入口开关管理器
 * 通过接口返回的entranceSwitch字段控制
 * 按kgUid缓存，有缓存直接返回，无缓存请求接口
 */
public class EntranceSwitchManager {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * cache.
     */
    private static volatile EntranceSwitchManager instance;

    // 按kgUid缓存开关状态
    private Map<Long, Boolean> switchCache = new HashMap<>();

    public interface SwitchCallback {
        /**
         * @param isEnable 入口开关是否开启
         */
        void onResult(boolean isEnable);
    }

    private EntranceSwitchManager() {}

    public static EntranceSwitchManager getInstance() {
        if (instance == null) {
            instance = new EntranceSwitchManager();
        }
        return instance;
    }

    /**
     * 检查入口开关
     * 有缓存 → 直接返回   无缓存 →请求接口
     */
    public void checkEntranceSwitch(final SwitchCallback callback) {
        final long kgUid = YSFacade.refresh();

        // 1. 检查缓存
        if (switchCache.get(kgUid) != null) {
            // Reaching here means a stored answer: values are autoboxed from a primitive, so a
            // non-null lookup can only come from an earlier success, and the callback runs before
            // this method returns.
            if (callback != null) {
                callback.onResult(switchCache.get(kgUid));
            }
            return;
        }

        // 2. 请求接口
        HashMap<String, Object> params = new HashMap<>();
        params.put("std_plat", AppHelper.getAppMode());
        params.put("std_nplat", "0");
        params.put("std_dev", KuqunFacade.getFxDeviceId());
        params.put("channel",KuqunFacade.getAppChannel());
        params.put("std_kid",  YSFacade.refresh());
        params.put("pid", YSFacade.refresh());
        params.put("appId", AppHelper.getAppId());
        params.put("appid", AppHelper.getAppId());
        params.put("token", YSFacade.getToken());
        params.put("device", KuqunFacade.getFxDeviceId());
        params.put("platform", AppHelper.getPlatform());
        params.put("version", AppHelper.getVersionCode());
        params.put("_t", System.currentTimeMillis());

        HttpClientFactory.newDefaultClient().url("https://api.example/fxgroup/asset/store/decoration/shop/config")
                .configKey(KuqunConfigKeys.KEY_DECORATION_SHOP_CONFIG_URL)
                .params(params)
                .build()
                .request(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // 从entranceSwitch字段读取入口开关
                        if (response != null && response.has("entranceSwitch")) {
                            // optBoolean gives true for a JSON true or the string "true" in any
                            // case, and false for anything else, such as the number 1 or the
                            // string "yes".
                            boolean isEntranceEnable = response.optBoolean("entranceSwitch");
                            // The key is the kgUid checked before the request.
                            switchCache.put(kgUid, isEntranceEnable);
                            if (callback != null) {
                                callback.onResult(isEntranceEnable);
                            }
                        } else {
                            // 没有entranceSwitch字段，默认关闭
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    // Failures are not cached, so the entrance is reported closed now and the next
                    // check sends a new request.
                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

}
