/*
 * Reports a stream id for a room to the server and blocks the calling thread while doing so: it
 * sends the request synchronously and, if the first reply's status is not 1, waits one second and
 * tries once more.
 */
package com.zaltatro.android.kuqun.player.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

public class StreamIdReporter {
    public void reportStreamId(int videoAppId, String zegoStreamId) {
        KuqunNetResult kuqunRequestStatus = sendStreamIdRequest(videoAppId, zegoStreamId);
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog KuqunUploadZegoSIDProtocol", "uploadStreamId - 第1次上报 kuqunRequestStatus:" + kuqunRequestStatus);
        }
        // Only one retry; the second result is logged but not acted on, and nothing is returned
        // either way.
        if (kuqunRequestStatus.status != 1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            KuqunNetResult kuqunRequestStatus2 = sendStreamIdRequest(videoAppId, zegoStreamId);
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("torahlog KuqunUploadZegoSIDProtocol", "uploadStreamId -第二次上报 kuqunRequestStatus:" + kuqunRequestStatus2);
            }
        }
    }

    /**
     * Builds the common signed-in parameters plus roomid and channel_id, runs the call
     * synchronously and returns its KuqunNetResult, whose status reportStreamId reads directly.
     */
    private KuqunNetResult sendStreamIdRequest(int videoAppId, String zegoStreamId) {
        RequestParams2 afterHandledParamsKGCommonEntry = RequestParams2.create()
                .putAppId(new String[0])
                .putToken(new String[0])
                .putVersion()
                .putPlatform("plat")
                .putUid("userid")
                .put("roomid", String.valueOf(videoAppId))
                .put("channel_id", zegoStreamId);
        KuqunNetworkClient kuqunNetworkClient = new KuqunNetworkClient();
        ApiConfig requestConfig = new ApiConfig(KuqunConfigKeys.UPLOAD_STREAM_ID_URL, "https://group.example/api/v3/mike/channel_rpt",
                "UploadStreamIdRequestPackagev");
        return kuqunNetworkClient.executeSync(afterHandledParamsKGCommonEntry, requestConfig);
    }
}
