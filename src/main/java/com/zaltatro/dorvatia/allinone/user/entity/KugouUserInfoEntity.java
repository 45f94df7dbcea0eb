package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.network.entity.KugouBaseEntity;

/**
 * A user's Kugou account info as the Kugou user service gives it: avatar (t_pic), nickname
 * (t_nickname) and the follow and fans counts.
 */
public class KugouUserInfoEntity extends KugouBaseEntity {
    public String t_pic = "";
    public String t_nickname = "";
    public int follows;
    public int fans;
}
