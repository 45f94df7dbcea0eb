package com.zaltatro.dorvatia.allinone.adapter.network.exception;

import java.io.IOException;

/**
 * A request that failed in transport (no connection, timeout, reset) rather than with an answer
 * of the server.
 */
public class FxNetErrorException extends IOException {
    public FxNetErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
