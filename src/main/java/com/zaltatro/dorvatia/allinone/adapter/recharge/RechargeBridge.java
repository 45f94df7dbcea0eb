/*
 * Declares a payment bridge: start it, register a single RechargeCallback, pass an Intent to
 * handleResult, and report a payment as an int, a double and a string map.
 */
package com.zaltatro.dorvatia.allinone.adapter.recharge;

import android.content.Intent;

import com.zaltatro.dorvatia.allinone.sdk.recharge.entity.RechargeOrderInfo;

import java.util.Map;

public interface RechargeBridge {

    void start();

    void reportPayment(int i, double d, Map<String, String> map);

    void setCallback(RechargeCallback callback);

    void handleResult(Intent intent);

    /**
     * Pending and success carry a RechargeOrderInfo; failure and error carry a boxed Integer plus
     * strings; cancel carries nothing.
     */
    interface RechargeCallback {
        void onPending(int i, String str, RechargeOrderInfo rechargeOrderInfo);

        void onSuccess(int i, String str, RechargeOrderInfo rechargeOrderInfo);

        void onFailure(int i, String str, Integer integer, String str2);

        void onError(int i, String str, Integer integer, String str2, String str3);

        void onCancel();
    }
}
