/*
 * Adapts a ResponseCallback to a SpareRequest, tagging each outcome with whether it came from the
 * spare or the main request. Successes from either path are forwarded, but only the main path's
 * failure is, so a failing spare alone never settles the SpareRequest.
 */
package com.zaltatro.dorvatia.allinone.adapter.network;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;

public class SpareCallback implements ResponseCallback<ResponseEntity<JsonElement>> {
    private final SpareRequest listener;
    /**
     * True for the backup request; passed through to the listener and decides whether failures are
     * forwarded.
     */
    private final boolean isSpare;

    public SpareCallback(SpareRequest listener, boolean isSpare) {
        this.listener = listener;
        this.isSpare = isSpare;
    }

    @Override
    public void onSuccess(NetResponse<ResponseEntity<JsonElement>> response) {
        SpareRequest spareRequest = this.listener;
        if (spareRequest != null) {
            // With a null listener the outcome is dropped without any report.
            spareRequest.onSpareSuccess(response, this.isSpare);
        }
    }

    @Override
    public void onFailure(NetResponse<ResponseEntity<JsonElement>> response) {
        // failures of the spare request are not reported
        if (!this.isSpare) {
            SpareRequest spareRequest = this.listener;
            if (spareRequest != null) {
                spareRequest.onSpareFailure(response, this.isSpare);
            }
        }
    }
}
