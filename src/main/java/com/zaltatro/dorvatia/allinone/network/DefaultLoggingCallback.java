package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.DefaultLoggingCallback}; failures are logged there.
 */
public class DefaultLoggingCallback<T extends BaseEntity> extends NetworkCallbacks.DefaultLoggingCallback<T> {
}
