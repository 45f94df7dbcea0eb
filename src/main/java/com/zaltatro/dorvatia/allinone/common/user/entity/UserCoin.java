/*
 * Holds two coin balances, coin and singCoin, as doubles and has no logic of its own.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UserCoin implements BaseEntity {
    public double coin;
    public double singCoin;
}
