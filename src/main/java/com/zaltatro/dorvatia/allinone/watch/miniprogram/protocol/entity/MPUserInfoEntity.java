package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序授权得到的当前用户信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPUserInfoProtocol}
 * 的结果）。The only caller takes its arrival as "authorized" and reads no field; it is written as a
 * plain entity.
 */
public class MPUserInfoEntity implements BaseEntity {
}
