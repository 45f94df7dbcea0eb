/*
 * Groups several MsgHistoryEntity pages under one response status and error. Nothing in this class
 * fills data.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 批量历史消息
 */

public class MsgMultiHistoryEntity implements BaseEntity {
    public int status;
    public int errcode;
    public String error = "";

    public List<MsgHistoryEntity> data;

    /**
     * Success means status 1, the same test MsgHistoryEntity.isSuc applies to each page.
     */
    public boolean isSuc() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "MsgMultiHistoryEntity{" +
                "status=" + status +
                ", errcode=" + errcode +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
