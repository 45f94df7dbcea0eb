package com.zaltatro.dorvatia.modul.authv2.strategy;

/**
 * Result of a verification. Codes of onFail: 1 cancelled, 2 failed (with the SDK message),
 * 3 bad input or no strategy, 4 network error, 5 still being processed.
 */
public interface AuthCallback {

    void onSuccess();

    void onFail(int resultCode, String msg);

    /**
     * A cancel is a failure with code 1 and no message, unless the receiver handles it apart.
     */
    default void onCancel() {
        onFail(1, "");
    }

    /**
     * Called once the flow has ended, whatever its result; most receivers need nothing here.
     */
    default void onComplete() {
    }
}
