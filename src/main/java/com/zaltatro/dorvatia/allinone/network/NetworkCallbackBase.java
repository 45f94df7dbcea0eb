package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Further names under which callers reach the callbacks of {@link NetworkCallbacks}. Each one is
 * the callback it extends: the envelope is unwrapped and the outcome dispatched there.
 */
public interface NetworkCallbackBase
{
	/** A callback that takes the data field as text. */
	abstract class StringCallback extends NetworkCallbacks.BaseStringCallback
	{
	}

	/** A callback that takes the data field as the given type, whatever it is. */
	abstract class EntityCallback<T> extends NetworkCallbacks.ResponseCallback<T>
	{
	}

	abstract class DataCallback<T> extends NetworkCallbacks.ResponseCallback<T>
	{
	}

	abstract class TypedCallback<T> extends NetworkCallbacks.ResponseCallback<T>
	{
	}

	/** A callback whose data field is an entity; raw uses receive it as BaseEntity. */
	abstract class Callback<T extends BaseEntity> extends NetworkCallbacks.ResponseCallback<T>
	{
	}
}
