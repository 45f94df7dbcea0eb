/*
 * Both fields start as empty strings, so one left unset reads as empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 一个用户（fxId，即其 userId）在某个小程序里的 openId。
 */
public class MPUserOpenInfoEntity implements BaseEntity {
    public String fxId = "";
    public String openId = "";
}
