package com.zaltatro.common.network;

import java.io.IOException;

/**
 * A request that the server answered with an error: the status code it gave (other than a
 * transport failure, see FxNetErrorException).
 */
public class KugouNetException extends IOException {

    private final int statusCode;

    public KugouNetException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
