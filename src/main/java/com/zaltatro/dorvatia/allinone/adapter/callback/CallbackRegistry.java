/*
 * Declares a store of success/failure callbacks registered under string keys, whose copy() returns
 * another CallbackRegistry.
 */
package com.zaltatro.dorvatia.allinone.adapter.callback;

public interface CallbackRegistry {

    interface Callback {
        void onSuccess();

        void onFailure();
    }

    void register(String key, Callback callback);

    CallbackRegistry copy();
}
