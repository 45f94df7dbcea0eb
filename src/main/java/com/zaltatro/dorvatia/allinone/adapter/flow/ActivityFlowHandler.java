/*
 * Starts a flow from an Activity and reports the outcome through FlowListener's onSuccess or
 * onFailure.
 */
package com.zaltatro.dorvatia.allinone.adapter.flow;

import android.app.Activity;

public interface ActivityFlowHandler {
    void startFlow(Activity activity, FlowListener flowListener);
    interface FlowListener{
        void onSuccess();
        void onFailure();
    }
}
