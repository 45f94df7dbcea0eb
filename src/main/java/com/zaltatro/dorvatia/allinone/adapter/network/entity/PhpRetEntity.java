package com.zaltatro.dorvatia.allinone.adapter.network.entity;

/**
 * The envelope of the PHP services: ret 0 means success and data holds the payload.
 */
public class PhpRetEntity<T> {
    public int ret;
    public String msg;
    public T data;
}
