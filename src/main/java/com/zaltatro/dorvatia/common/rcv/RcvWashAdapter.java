/*
 * Adapts the CallbackRegistry interface to the RcvHelper singleton, and acts only while
 * RcvHelper's static washing flag is set. A registration starts a wash for the given eid and
 * forwards success or failure to the registry callback, dropping the result data.
 */
package com.zaltatro.dorvatia.common.rcv;

import com.zaltatro.dorvatia.allinone.adapter.callback.CallbackRegistry;
import com.zaltatro.dorvatia.liveapi.rcv.IRcvHelper;

public class RcvWashAdapter implements CallbackRegistry {

    @Override
    public CallbackRegistry copy() {
        // Returns itself only while washing is active, and null otherwise; getInstance always
        // returns the holder's instance.
        if (RcvHelper.getInstance() == null || !RcvHelper.isWashing()) {
            return null;
        }
        return this;
    }

    @Override
    public void register(String eid, final Callback callback) {
        // When washing is inactive, the request fails at once and no wash starts.
        if (RcvHelper.getInstance() == null || !RcvHelper.isWashing()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The wash's result string is dropped, and only success or failure reaches the caller.
        RcvHelper.getInstance().wash(eid, new IRcvHelper.RcvCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
