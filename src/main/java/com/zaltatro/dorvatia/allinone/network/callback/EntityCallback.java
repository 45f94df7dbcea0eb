package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * A {@link NetworkCallbacks.ResponseCallback} whose data field is an entity; raw uses receive it
 * as BaseEntity.
 */
public abstract class EntityCallback<T extends BaseEntity> extends NetworkCallbacks.ResponseCallback<T> {
}
