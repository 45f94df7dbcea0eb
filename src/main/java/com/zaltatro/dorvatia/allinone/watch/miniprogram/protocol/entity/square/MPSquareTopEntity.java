package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 广场顶部区域数据
 */
public class MPSquareTopEntity implements BaseEntity {
}
