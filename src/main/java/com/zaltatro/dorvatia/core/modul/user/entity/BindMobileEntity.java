package com.zaltatro.dorvatia.core.modul.user.entity;

/**
 * Answer of the bind-phone request: status 1 with error_code 0 means the phone is bound; data
 * carries the server's message otherwise.
 */
public class BindMobileEntity {
    public int status;
    public int error_code;
    public String data;
}
