/*
 * Handles the reply to a task enable-state request for a StarTaskChecker: it clears requesting,
 * stores the returned result flag and starts check when the task is enabled.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

class TaskEnabledCallback extends NetworkCallbacks.JsonObjectCallback {
    /**
     * This must be assigned before the request completes, since every callback path writes to it.
     */
    StarTaskChecker checker;

    TaskEnabledCallback() {
    }

    @Override
    public void onSuccess(JSONObject json) {
        this.checker.requesting = false;
        if (json != null) {
            this.checker.taskEnabled = json.optBoolean("result");
            if (this.checker.isTaskEnabled()) {
                this.checker.check();
            }
        }
    }

    @Override
    public void onFail(Integer errorCode, String errorMsg) {
        this.checker.requesting = false;
    }

    @Override
    public void onNetworkError() {
        onFail(-1, "网络异常");
    }
}
