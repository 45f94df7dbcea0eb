package com.zaltatro.dorvatia.common.oaid;

/**
 * One way of getting the device's OAID. requestOaid answers through the callback; what it
 * returns directly is a value already at hand, "" when the answer comes later.
 */
public abstract class OaidStrategy {

    public interface OaidCallback {
        void onSuccess(String oaid);

        /**
         * errCode is the strategy's reason code (negative).
         */
        void onFailure(String message, int errCode);
    }

    abstract boolean isSupported();

    abstract String requestOaid(OaidCallback callback);
}
