/*
 * Wraps the tab list, which has no default and stays null when the answer omits it.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 玩一玩广场的游戏分类列表
 */
public class MPSquareClassifyListEntity implements BaseEntity {
    public List<MPSquareClassifyItem> tabList;
}
