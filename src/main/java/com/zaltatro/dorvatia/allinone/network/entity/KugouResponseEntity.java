package com.zaltatro.dorvatia.allinone.network.entity;

/**
 * The envelope of the Kugou services: success needs status 1 and error_code 0; the message is
 * carried by the data entity.
 */
public class KugouResponseEntity<T extends KugouBaseEntity> {
    public int status;
    public int error_code;
    public T data;
    public String errorType;
}
