package com.zaltatro.dorvatia.allinone.network.callback;

/**
 * A {@link ResponseCallback} that takes the data of the envelope as it comes, without a type of
 * its own.
 */
public abstract class CommonResponseCallback extends ResponseCallback<Object> {
}
