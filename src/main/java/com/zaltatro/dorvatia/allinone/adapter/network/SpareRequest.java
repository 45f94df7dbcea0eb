/*
 * Collects the outcomes of a main and a spare request and delivers only the first one to arrive to
 * a single ResponseCallback. The connected flag, guarded by this object's monitor, records that an
 * outcome has been delivered; any later outcome only logs.
 */
package com.zaltatro.dorvatia.allinone.adapter.network;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

public class SpareRequest {
    /**
     * Set by the first delivered outcome, failure as well as success; for example, a main failure
     * followed by a spare success delivers onFailure and drops the success.
     */
    private boolean connected;
    private final String url;
    private final ResponseCallback<ResponseEntity<JsonElement>> callback;

    public SpareRequest(String url, ResponseCallback<ResponseEntity<JsonElement>> callback) {
        this.url = url;
        this.callback = callback;
    }

    public synchronized boolean isConnected() {
        return this.connected;
    }

    public void onSpareSuccess(NetResponse<ResponseEntity<JsonElement>> response, boolean isSpare) {
        synchronized (this) {
            if (this.connected) {
                Logger.debug("SpareRequest", "已有链接成功，是否备用：" + (isSpare ? "是" : "否"));
                return;
            }
            Logger.debug("SpareRequest", "链接成功,是否备用：" + (isSpare ? "是" : "否"));
            // The third argument is 1 here and 0 in onSpareFailure; the second is 1 for the spare
            // path.
            BiStatistics.onEvent("fx_spare_request_main_recommend", isSpare ? "1" : "0", "1");
            this.connected = true;
        }
        // Runs outside the lock; the flag is already set, so a concurrent second outcome returns
        // early instead of waiting.
        if (this.callback != null) {
            this.callback.onSuccess(response);
        }
    }

    public void onSpareFailure(NetResponse<ResponseEntity<JsonElement>> response, boolean isSpare) {
        synchronized (this) {
            if (this.connected) {
                Logger.debug("SpareRequest", "已有链接失败" + (isSpare ? "是" : "否"));
                return;
            }
            Logger.debug("SpareRequest", "链接失败" + (isSpare ? "是" : "否"));
            BiStatistics.onEvent("fx_spare_request_main_recommend", isSpare ? "1" : "0", "0");
            this.connected = true;
        }
        if (this.callback != null) {
            this.callback.onFailure(response);
        }
    }
}
