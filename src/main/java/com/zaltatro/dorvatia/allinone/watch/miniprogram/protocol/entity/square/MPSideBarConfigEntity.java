package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 广场侧边栏配置
 */
public class MPSideBarConfigEntity implements BaseEntity {
}
