package com.zaltatro.common.network.protocol;

/**
 * A parameter request of a named protocol.
 */
public abstract class ProtocolRequest extends BaseRequest {
}
