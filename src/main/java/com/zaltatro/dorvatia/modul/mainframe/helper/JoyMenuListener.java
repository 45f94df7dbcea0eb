package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;

/**
 * 菜单监听器
 */
public interface JoyMenuListener {

    /**
     * 将要展示
     */
    void onShow();

    /**
     * 某一项被点击
     * @param entity 配置实例
     * @param parentPosition 列表的下标
     * @param childPosition 子列表的下标
     */
    void onItemClick(JoyMenuConfigEntity entity, int parentPosition, int childPosition);

    /**
     * 将要隐藏
     */
    void onHide();
}
