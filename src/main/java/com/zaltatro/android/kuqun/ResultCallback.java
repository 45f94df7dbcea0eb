/*
 * Callback pair: onResult gets a success value, onError an error, both untyped.
 */
package com.zaltatro.android.kuqun;

public interface ResultCallback {
    void onResult(Object result);
    void onError(Object err);
}
