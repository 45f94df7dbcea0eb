package com.zaltatro.dorvatia.allinone.network.entity;

/**
 * The envelope with a timestamp field: code 0 means success and data holds the payload.
 */
public class ResponseEntity2<T> {
    public int code;
    public String msg;
    public T data;
    public long timestamp;
    public String errorType;
}
