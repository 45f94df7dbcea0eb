package com.zaltatro.dorvatia.allinone.common.verifycode.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

/**
 * The result of a passed third-party captcha: the ticket and the random string that the server
 * checks together. Handed back in an Intent extra, hence Serializable.
 */
public class ThirdVerifyInfo implements BaseEntity, Serializable {
    public String ticket;
    public String randstr;
}
