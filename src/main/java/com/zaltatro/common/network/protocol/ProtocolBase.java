package com.zaltatro.common.network.protocol;

/**
 * Base of the group-chat protocol requests; they add their host handling on top of the
 * parameter request.
 */
public abstract class ProtocolBase extends ParamRequest {
}
