package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序的基础信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPInfoProtocol}
 * 的结果）：小程序名字
 */
public class MPInfoEntity implements BaseEntity {
    public String appName;
}
