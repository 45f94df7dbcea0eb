package com.zaltatro.common.network.protocol;

/**
 * Base of the group-chat protocol requests; they add their host handling on top of the
 * parameter request.
 */
public abstract class ProtocolBase extends ParamRequest {

    /**
     * Whether the request's parameters and headers carry the lurk signature (LurkSigner); requests
     * that sign them return true.
     */
    public boolean isLurkSignEnabled() {
        return false;
    }
}
