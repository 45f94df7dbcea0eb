/*
 * Pairs a numeric user id with an integer subscribe flag.
 */
package com.zaltatro.dorvatia.modul.setting.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarSubscribeEntity implements BaseEntity {
    public long kugouId;
    public int isSubscribe;
}
