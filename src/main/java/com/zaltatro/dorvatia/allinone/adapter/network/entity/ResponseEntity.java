package com.zaltatro.dorvatia.allinone.adapter.network.entity;

/**
 * The common envelope of the service: code 0 means success and data holds the payload; any other
 * code is an error described by msg.
 */
public class ResponseEntity<T> {
    public int code;
    public String msg;
    public T data;
    public long times;
    public String errorType;
}
