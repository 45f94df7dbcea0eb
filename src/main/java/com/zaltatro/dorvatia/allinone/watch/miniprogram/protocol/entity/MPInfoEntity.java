/*
 * Three public strings with no checks; a key or secret the answer omits stays null rather than
 * empty.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序的基础信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPInfoProtocol}
 * 的结果）：小程序名字，及其 AES 密钥与 secret（存入小程序的 MPInfo）
 */
public class MPInfoEntity implements BaseEntity {
    public String appName;
    public String appAesKey;
    public String appSecret;
}
