package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Red packet data that the edit page sends with a red-packet dynamic.
 */
public class DynamicRedPacketEntity implements BaseEntity {
}
