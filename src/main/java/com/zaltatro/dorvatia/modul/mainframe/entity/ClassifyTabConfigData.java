/*
 * Holds the classify tab configuration: the list of tabs and its modifyTime.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ClassifyTabConfigData implements BaseEntity {
    public long modifyTime;
    public java.util.List<com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity> tab;
}
