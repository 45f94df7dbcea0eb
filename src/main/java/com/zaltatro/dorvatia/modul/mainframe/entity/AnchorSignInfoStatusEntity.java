/*
 * Plain data holder of four public fields, with no methods or logic of its own.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class AnchorSignInfoStatusEntity implements BaseEntity {
    public int hasWriteInfo;
    public int settlementWay;
    public int clanId;
    public String clanName;
}
