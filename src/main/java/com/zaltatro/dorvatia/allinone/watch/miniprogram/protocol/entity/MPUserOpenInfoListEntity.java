/*
 * The list starts empty, not null, so a caller can iterate it even when no items were set.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户在某个小程序里的 openId 列表（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.UserOpenIdProtocol}
 * 的结果），一个用户一项。
 */
public class MPUserOpenInfoListEntity implements BaseEntity {
    public List<MPUserOpenInfoEntity> items = new ArrayList<>();
}
