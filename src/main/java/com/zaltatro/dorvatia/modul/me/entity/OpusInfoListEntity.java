package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.OpusInfo;

import java.util.List;

/**
 * A page of the user's short-video works; the cover helper checks whether the user has any.
 */
public class OpusInfoListEntity implements BaseEntity {

    public List<OpusInfo> list;
}
