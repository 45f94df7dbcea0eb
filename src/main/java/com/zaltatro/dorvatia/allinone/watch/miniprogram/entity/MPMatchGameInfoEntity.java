package com.zaltatro.dorvatia.allinone.watch.miniprogram.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 按 matchId 拉取的赛事信息（MpPlayApi.requestMatchInfo 的结果）。尚无读取它字段的页面，故不列字段。
 */
public class MPMatchGameInfoEntity implements BaseEntity {
}
