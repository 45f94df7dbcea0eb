/*
 * Name, avatar and id of the star as public fields; the strings stay null and userId 0 when
 * absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 主播信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.StarInfoProtocol} 的结果）
 */
public class MPStarInfoEntity implements BaseEntity {
    public String nickName;
    public String userLogo;
    public long userId;
}
