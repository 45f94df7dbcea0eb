package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Body of the "receive kudou" system message: the texts, the coin count and the page that pays
 * them out.
 */
public class KudouReceiveEntity implements BaseEntity {

    public String content;

    public String subContent;

    public int coinNum;

    public String mobileUrl;
}
