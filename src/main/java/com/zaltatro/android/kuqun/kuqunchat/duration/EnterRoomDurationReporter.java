/*
 * Uploads a batch of duration events as one JSON POST and resends failed batches. reportEvents
 * serializes the list and takes the URL from the cached config, with a built-in fallback. On
 * failure, retryFailedEvents cuts the batch down to the events that have retries left and calls
 * reportEvents again. This stops once the cut-down list is empty.
 */
package com.zaltatro.android.kuqun.kuqunchat.duration;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunRoomConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class EnterRoomDurationReporter {

    public void reportEvents(final List<EnterRoomDurationEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }

        String bodyJson = JsonUtils.toJson(events);
        StringEntity reportBody = null;
        try {
            reportBody = new StringEntity(bodyJson, "UTF-8");
        } catch (Exception e) {
            KgLog.logThrowable("EnterRoomDurationProtocol kuqunheart", e);
        }

        // The report URL is read from the cached app config under the room report key; an empty
        // value falls back to the fixed default URL.
        String reportUrl = AppConfig.loadCacheFile().getString(new ConfigKey(KuqunRoomConfigKeys.roomReportKey.key));
        if (TextUtils.isEmpty(reportUrl)) {
            reportUrl = "https://report.example/roomcen/rpt/mo/hb/v1";
        }

        HttpClientFactory.newDefaultClient().setUrl(reportUrl).post().setConfigKey(KuqunRoomConfigKeys.roomReportKey).setEntity(reportBody)
                .execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("EnterRoomDurationProtocol kuqunheart", "onSuccess --- 心跳上报成功:" + (response != null ? response.data : null));
                }
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("EnterRoomDurationProtocol kuqunheart", "onSuccess --- 心跳上报失败:" + (response != null ? response.data : null));
                }
                retryFailedEvents(events);
            }

        });
    }

    /**
     * Each failed event's counter is raised before it is resent, so an exit event with
     * maxRetryTime 3 is posted at most four times in all, while heartbeats, with 0, are dropped
     * after their first failure. Resends happen at once, with no delay.
     */
    private void retryFailedEvents(List<EnterRoomDurationEvent> events) {
        List<EnterRoomDurationEvent> needRetryList = new ArrayList<>();
        for (EnterRoomDurationEvent event : events) {
            if (event.currentRetryTime < event.maxRetryTime) {
                event.currentRetryTime++;
                needRetryList.add(event);
            }
        }
        reportEvents(needRetryList);
    }


}
