/*
 * Carries the two tokens as public strings with no checks; either one stays null when the answer
 * leaves it out.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序的访问凭证（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPAccessTokenProtocol}
 * 的结果）：accessToken 与 authToken，存入小程序的 MPInfo。
 */
public class MPAccessTokenEntity implements BaseEntity {
    public String accessToken;
    public String authToken;
}
