package com.zaltatro.dorvatia.allinone.adapter.network.entity;

/**
 * The envelope of the SOA services: status 1 means success; any other status is passed on as the
 * error code with msg.
 */
public class SoaResponseEntity<T> {
    public int status;
    public String msg;
    public T data;
    public long times;
}
