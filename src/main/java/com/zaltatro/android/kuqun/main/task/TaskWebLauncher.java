/*
 * Opens three task-system web pages (task center, task list and reward) in the common web dialog.
 * Each method reads its address from the cached app config and falls back to a built-in default
 * when that entry is null or empty. It then appends the same two query parameters and posts a
 * GetCommonWebUrlEvent on the default EventBus. The three methods differ only in their config key
 * and default address.
 */
package com.zaltatro.android.kuqun.main.task;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

import de.greenrobot.event.EventBus;

public class TaskWebLauncher {

    public static void openTaskCenter() {
        String taskCenterUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.taskCenterUrl);
        // TextUtils.isEmpty covers both a null config value and an empty one.
        if (TextUtils.isEmpty(taskCenterUrl)) {
            taskCenterUrl = "https://m.live.example/cterm/task_system/m/views/index.html";
        }
        // 追加 from_app=ys&from=4 参数
        taskCenterUrl = appendParam(taskCenterUrl, "from_app", "ys");
        taskCenterUrl = appendParam(taskCenterUrl, "from", "4");

        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(taskCenterUrl, false);
        // This is set after parseParamsByUrl returns, so it is the display value that gets posted.
        webDialogParams.display = 1;
        EventBus.getDefault().post(new GetCommonWebUrlEvent(taskCenterUrl, webDialogParams));
    }

    public static void openTaskList() {
        String taskListUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.taskListUrl);
        if (TextUtils.isEmpty(taskListUrl)) {
            taskListUrl = "https://m.live.example/cterm/task_system/m/views/index.html/task";
        }
        // 追加 from_app=ys&from=4 参数
        taskListUrl = appendParam(taskListUrl, "from_app", "ys");
        taskListUrl = appendParam(taskListUrl, "from", "4");

        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(taskListUrl, false);
        webDialogParams.display = 1;
        EventBus.getDefault().post(new GetCommonWebUrlEvent(taskListUrl, webDialogParams));
    }

    public static void openRewardPage() {
        String rewardUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.taskRewardUrl);
        if (TextUtils.isEmpty(rewardUrl)) {
            rewardUrl = "https://m.live.example/cterm/task_system/m/views/index.html/reward";
        }
        // 追加 from_app=ys&from=4 参数
        rewardUrl = appendParam(rewardUrl, "from_app", "ys");
        rewardUrl = appendParam(rewardUrl, "from", "4");

        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(rewardUrl, false);
        webDialogParams.display = 1;
        EventBus.getDefault().post(new GetCommonWebUrlEvent(rewardUrl, webDialogParams));
    }

    /**
     * Adds one key=value pair, choosing the separator from the current url. For example,
     * "a/index.html" becomes "a/index.html?from_app=ys", and then
     * "a/index.html?from_app=ys&from=4". A url already ending in "&" gets no extra separator. An
     * existing key is not replaced, so the same key can appear twice.
     */
    private static String appendParam(String url, String key, String value) {
        if (!url.contains("?")) {
            url += "?";
        } else if (!url.endsWith("&")) {
            url += "&";
        }
        return url + key + "=" + value;
    }
}
