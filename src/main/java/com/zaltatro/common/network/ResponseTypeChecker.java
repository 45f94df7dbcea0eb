package com.zaltatro.common.network;

/**
 * The forms a protocol reply body can take, as a parser declares it.
 */
public class ResponseTypeChecker {

    public enum ResponseType {
        // a JSON document
        JSON,
        // plain text
        STRING,
        // a typed binary or protobuf body
        TYPED
    }
}
