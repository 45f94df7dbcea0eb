package com.zaltatro.dorvatia.allinone.network.entity;

/**
 * The envelope of the stream services: responseCode 0 means success.
 */
public class StreamResponseEntity<T> {
    public int responseCode;
    public String responseMsg;
    public long serverTime;
    public T data;
}
