/*
 * Binds or unbinds a phone with an SMS code, reporting success or a failure message through
 * RcvCallback.
 */
package com.zaltatro.dorvatia.liveapi.account;

public interface RcvHelper {

    void bindPhone(String smsCode, RcvCallback listener);

    void unbindPhone(String smsCode, RcvCallback listener);

    interface RcvCallback{
        void onSuccess();

        void onFailure(String msg);

    }
}
