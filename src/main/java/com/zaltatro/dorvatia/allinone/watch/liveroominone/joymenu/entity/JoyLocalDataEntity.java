/*
 * Wraps a list of joy menu entries with a getter and setter and nothing else; the list may be
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class JoyLocalDataEntity implements BaseEntity {
    private List<JoyMenuConfigEntity> datas;

    public List<JoyMenuConfigEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<JoyMenuConfigEntity> datas) {
        this.datas = datas;
    }
}
