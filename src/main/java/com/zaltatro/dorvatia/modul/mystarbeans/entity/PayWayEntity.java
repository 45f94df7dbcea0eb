package com.zaltatro.dorvatia.modul.mystarbeans.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One withdrawal account of the account list. type -1 marks the "add account" row that the list
 * screen appends itself; the other types come from the server.
 */
public class PayWayEntity implements BaseEntity {

    public int type;

    public String account;
}
