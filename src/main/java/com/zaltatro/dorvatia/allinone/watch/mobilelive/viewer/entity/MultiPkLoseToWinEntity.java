package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The clan that turned a multi PK around (cmd 400702).
 */
public class MultiPkLoseToWinEntity implements BaseEntity {
    public long clanId;
    public String clanName = "";
    public String clanLogo = "";
}
