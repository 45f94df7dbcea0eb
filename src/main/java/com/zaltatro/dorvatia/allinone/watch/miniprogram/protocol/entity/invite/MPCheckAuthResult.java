/*
 * Both numbers default to 0, so an answer without auth reads as not authorized.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 订阅消息授权状态（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite.CheckMessageAuthProtocol}
 * 的结果）：auth 为 1 表示已授权，expireTime 为授权到期时间。
 */
public class MPCheckAuthResult implements BaseEntity {
    public int auth;
    public long expireTime;
}
