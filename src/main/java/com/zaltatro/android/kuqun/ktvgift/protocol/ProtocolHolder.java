/*
 * Holds a shared static request time and a generic result callback.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

public class ProtocolHolder {
    public static long lastRequestTime;

    public interface Callback2<T> {
        public void onResult(T result);
    }

}
