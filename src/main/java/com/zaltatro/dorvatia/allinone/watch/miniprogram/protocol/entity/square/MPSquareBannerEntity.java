/*
 * Two strings that start empty, so an omitted image or link reads as empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 玩一玩广场的 banner：图片和点击后打开的链接
 */
public class MPSquareBannerEntity implements BaseEntity {
    public String img = "";
    public String link = "";
}
