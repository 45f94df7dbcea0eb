package com.zaltatro.dorvatia.taskcenter2cash.protocol;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.util.Map;

/**
 * One page of the cash-out history of one activity of the task center: the history request with
 * the activity's id.
 */
public class CashHistoryPageRequest extends CashHistoryRequest {

    public void request(int page, int activityId, NetworkCallbacks.ResponseCallback callback) {
        Map<String, Object> params = buildParams(page);
        params.put("activityId", activityId);
        send(params, callback);
    }
}
