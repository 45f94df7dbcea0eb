package com.zaltatro.dorvatia.allinone.watch.miniprogram.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序侧边栏角标（MpPlayApi.requestSidebarBadge 的结果）。尚无读取它字段的页面，故不列字段。
 */
public class MPGameBubble implements BaseEntity {
}
