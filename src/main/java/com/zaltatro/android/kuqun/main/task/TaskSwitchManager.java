/*
 * Fetches an on/off switch for the task page from a remote config request and keeps the result in
 * memory, keyed by the id from YSFacade.refresh(). fetchSwitch answers synchronously from the
 * cache when a value is stored. Otherwise it sends an async request, and the callback caches a
 * result only when the response has a value field. Failures and responses without that field
 * report false but cache nothing, so the next call asks again.
 */
package com.zaltatro.android.kuqun.main.task;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务页面总开关管理类
 */
public class TaskSwitchManager {

    private static volatile TaskSwitchManager instance;

    /**
     * Entries are never removed in this class, so a cached value holds for as long as the
     * singleton lives.
     */
    private Map<Long, Boolean> switchCache = new HashMap<>();

    private TaskSwitchManager() {
    }

    public static TaskSwitchManager getInstance() {
        if (instance == null) {
            instance = new TaskSwitchManager();
        }
        return instance;
    }

    public interface TaskSwitchCallback {
        void onResult(boolean isOpen);
    }

    public void fetchSwitch(final TaskSwitchCallback callback) {
        // The id is captured once so the cache lookup and the stored result use the same key.
        final long kugouId = YSFacade.refresh();

        // 缓存命中
        if (switchCache.get(kugouId) != null) {
            if (callback != null) {
                callback.onResult(switchCache.get(kugouId));
            }
            return;
        }

        // The parameters name the config entry to read, plus the device and the id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("functionKey", "taskCenter");
        params.put("configKey", "newTask");
        params.put("device", KuqunFacade.getFxDeviceId());
        params.put("kugouId", String.valueOf(YSFacade.refresh()));

        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.live.example/general/config/setting")
                .setConfigKey(KuqunConfigKeys.taskSwitchUrl)
                .setParams(params)
                .build()
                .enqueue(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Only a literal "1" counts as open. Any other string, including an empty
                        // one, is cached as false.
                        if (jsonObject != null && jsonObject.has("value")) {
                            String value = jsonObject.optString("value");
                            boolean isOpen = TextUtils.equals(value, "1");

                            // The result is stored under the id captured when the request
                            // started, so a later id change does not take this value.
                            switchCache.put(kugouId, isOpen);

                            if (callback != null) {
                                callback.onResult(isOpen);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    // Errors report false without caching, so the switch is fetched again on the
                    // next call.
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
