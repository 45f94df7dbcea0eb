package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.CountHasNextListCallback}; parsing and failure handling live there.
 */
public abstract class CountHasNextListCallback<T extends BaseEntity> extends NetworkCallbacks.CountHasNextListCallback<T> {
    public CountHasNextListCallback() {
    }

    public CountHasNextListCallback(String hasNextKey, String listKey) {
        super(hasNextKey, listKey);
    }
}
