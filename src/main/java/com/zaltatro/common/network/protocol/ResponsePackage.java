package com.zaltatro.common.network.protocol;

/**
 * A reply parser handed to NetworkManager: the same steps as RequestCallback.
 */
public interface ResponsePackage<T> extends RequestCallback<T> {
}
