/*
 * The answer of both bottom menu requests in BottomMenuApi: the list of menu functions.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BottomMenuEntity implements BaseEntity {
    public java.util.List<com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity> funcList;
}
