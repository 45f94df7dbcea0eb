/*
 * Wraps a list of HighLightFilterItemEntity behind a getter and setter; the list is null until
 * setList assigns one.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class HighLightFilterEntity implements BaseEntity {

    private List<HighLightFilterItemEntity> list;

    public List<HighLightFilterItemEntity> getList() {
        return list;
    }

    public void setList(List<HighLightFilterItemEntity> list) {
        this.list = list;
    }
}
