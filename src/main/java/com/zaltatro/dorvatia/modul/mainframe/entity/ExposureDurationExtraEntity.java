package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;

/**
 * One item whose exposure time is measured: its key and extra text, the shown data (a room or
 * anchor), its position in the list data and its bi extra.
 */
public class ExposureDurationExtraEntity implements BaseEntity {
    private final String key;
    private final String ext;
    private final transient Object data;
    private final int position;
    private final BaseRoomBiExtra extra;

    public ExposureDurationExtraEntity(String key, String ext, Object data, int position, BaseRoomBiExtra extra) {
        this.key = key;
        this.ext = ext;
        this.data = data;
        this.position = position;
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public String getExt() {
        return ext;
    }

    public Object getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public BaseRoomBiExtra getExtra() {
        return extra;
    }
}
