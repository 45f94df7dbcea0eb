package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Coin detail of the red-packet dynamic: how many packets are banned and permitted, and the
 * reason the server gives.
 */
public class DynamicCoinDetailEntity implements BaseEntity {

    public int banned;

    public int permitted;

    public String reason;
}
