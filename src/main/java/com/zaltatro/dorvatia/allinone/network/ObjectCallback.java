package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.ObjectCallback}; parsing and failure handling live there.
 */
public abstract class ObjectCallback<T extends BaseEntity> extends NetworkCallbacks.ObjectCallback<T> {
}
