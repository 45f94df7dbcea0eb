/*
 * Three public string fields with no constructor or checks; any may be null.
 */
package com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity;

/**
 * 小程序看到的当前用户：userId 是该用户在这个小程序下的openId
 */
public class MPUserInfo {
    public String userId;
    public String nickName;
    public String userLogo;
}
